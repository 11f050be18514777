package com.rentalio.commons.datamodel;

/**
 * One book of the download-all / delete-all replies under the name the preview screens import:
 * the same as {@link com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo} (book id,
 * package URL, size, status).
 */
public class DownloadDeleteBookResponseVo extends com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo {
}
