/*
 * Two callbacks separate resources listed in the book's own table from external ones, which also
 * arrive with a path to the resource.
 */
package com.rentalio.customui.toc.tor;

import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;

/** Callbacks when a resource is chosen in the table of resources. */
public interface OnTORItemClick {
    void onTorItemClick(TableOfResourceVo vo);

    void onExternalResourceClick(String resourcePath, TableOfExternalResourcesVo vo);
}
