/*
 * Serializable value holders for a book's standards data. The outer class has no state and only
 * groups two nested beans: one for an external resource (title, type, url) and one for a TEKS
 * entry tied to a page id. Both are plain getter/setter pairs whose fields are null until set.
 */
package com.rentalio.customui;

import java.io.Serializable;

/** Holders for the book's standards data: external resources and TEKS entries shown in the table of resources. */
public class Standard implements Serializable {

    /** One external resource (web address or file) listed in the table of resources. */
    public static class TableOfExternalResourcesVo implements Serializable {
        private String title;
        private String type;
        /**
         * Stored exactly as given. Nothing here checks that it is a well-formed address.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** One TEKS standard (code and description) linked to pages of the book. */
    public static class TableOfTEKSVo implements Serializable {
        private String code;
        private String description;
        /**
         * A string page id, null until set. Nothing here checks it against the book's pages.
         */
        private String pageId;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }
    }
}
