// Stand-in for the dynamic links SDK (its link server can't be had here): builds the long dynamic
// link, https://<domain>/?link=...&apn=...&amv=...&st=...&sd=..., from its parts.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {

    public static class Builder {
        private final Uri.Builder uri = new Uri.Builder().scheme("https").path("/");

        public Builder setLink(Uri link) {
            uri.appendQueryParameter("link", link.toString());
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            uri.authority(domain);
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            uri.appendQueryParameter("apn", parameters.packageName);
            uri.appendQueryParameter("amv", String.valueOf(parameters.minimumVersion));
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            uri.appendQueryParameter("st", parameters.title);
            uri.appendQueryParameter("sd", parameters.description);
            return this;
        }

        /**
         * The returned task is already complete and its short link is the long link built here,
         * unlike the real SDK, which asks its server for a shortened link and completes later.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri link = uri.build();
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return link;
                }
            });
        }
    }

    public static class AndroidParameters {
        final String packageName;
        final int minimumVersion;

        AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {
            private final String packageName;
            private int minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static class SocialMetaTagParameters {
        final String title;
        final String description;

        SocialMetaTagParameters(String title, String description) {
            this.title = title;
            this.description = description;
        }

        public static class Builder {
            private String title;
            private String description;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description);
            }
        }
    }
}
