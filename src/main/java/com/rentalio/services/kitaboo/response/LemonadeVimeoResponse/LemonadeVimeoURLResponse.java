/*
 * Nested Gson targets following the video config from request down to each CDN's stream URL; the
 * fields are private with getters only, so Gson fills them by reflection and nothing else sets
 * them.
 */
package com.rentalio.services.kitaboo.response.LemonadeVimeoResponse;

import com.google.gson.annotations.SerializedName;

/**
 * A Vimeo player config (Retrofit, read with Gson), reduced to what the player reads:
 * request.files.hls.cdns.{fastly_skyfire, google_skyfire, akfire_interconnect_quic}.avc_url.
 */
public class LemonadeVimeoURLResponse {

    /**
     * Each level is null when its key is missing, so a caller must check request, files, hls, cdns
     * and the chosen Cdn before reading avcUrl.
     */
    @SerializedName("request")
    private Request request;

    public Request getRequest() {
        return request;
    }

    /** The request part of the config. */
    public static class Request {
        @SerializedName("files")
        private Files files;

        public Files getFiles() {
            return files;
        }
    }

    /** The video files of the config. */
    public static class Files {
        @SerializedName("hls")
        private Hls hls;

        public Hls getHls() {
            return hls;
        }
    }

    /** The HLS streams of the video. */
    public static class Hls {
        @SerializedName("cdns")
        private Cdns cdns;

        /**
         * Explicit no-arg constructor, which Gson uses to create the instance before setting cdns.
         */
        public Hls() {
        }

        public Cdns getCdns() {
            return cdns;
        }
    }

    /** The CDNs serving the HLS stream. */
    public static class Cdns {
        /**
         * Three independent entries; any or all may be null, so a reader can fall back from one to
         * the next.
         */
        @SerializedName("fastly_skyfire")
        private Cdn fastlySkyfire;
        @SerializedName("google_skyfire")
        private Cdn googleSkyfire;
        @SerializedName("akfire_interconnect_quic")
        private Cdn akfireInterconnectQuic;

        public Cdn getFastlySkyfire() {
            return fastlySkyfire;
        }

        public Cdn getGoogleSkyfire() {
            return googleSkyfire;
        }

        public Cdn getAkfireInterconnectQuic() {
            return akfireInterconnectQuic;
        }
    }

    /** One CDN's stream URL. */
    public static class Cdn {
        @SerializedName("avc_url")
        private String avcUrl;

        public String getAvcUrl() {
            return avcUrl;
        }
    }
}
