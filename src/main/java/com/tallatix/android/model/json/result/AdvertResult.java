/*
 * The outer class only groups two nested types: AdvertList wraps the list of Advert entries, and
 * each Advert holds its values as Strings. Advert has getters and no setters, so code using it can
 * read an entry but not change it through its methods.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

/**
 * The backend's splash/loading advert list (/ci/... splash logo list): each advert with its
 * dates, image, link, version, display time, channel, package and type.
 */
public class AdvertResult {

    public static class AdvertList {
        private List<Advert> loadingPicDtoList;

        public List<Advert> getLoadingPicDtoList() {
            return loadingPicDtoList;
        }

        public void setLoadingPicDtoList(List<Advert> loadingPicDtoList) {
            this.loadingPicDtoList = loadingPicDtoList;
        }
    }

    public static class Advert {
        private String id;
        private String startDate;
        private String endDate;
        private String imageUrl;
        private String imageLink;
        private String version;
        /**
         * displayTime, startDate and endDate are text. Turning them into a duration or a date is
         * left to the caller, who must handle null or unparsable values.
         */
        private String displayTime;
        private String channel;
        private String packageName;
        private String type;

        public String getId() { return id; }

        public String getStartDate() { return startDate; }

        public String getEndDate() { return endDate; }

        public String getImageUrl() { return imageUrl; }

        public String getImageLink() { return imageLink; }

        public String getVersion() { return version; }

        public String getDisplayTime() { return displayTime; }

        public String getChannel() { return channel; }

        public String getPackageName() { return packageName; }

        public String getType() { return type; }
    }
}
