/*
 * Plain stand-in for the JW Player Android SDK (not served by the registries; a player is a
 * renderer): one item to play, its media file address.
 */
package com.longtailvideo.jwplayer.media.playlists;

public class PlaylistItem {
    public final String file;

    PlaylistItem(String file) { this.file = file; }

    public static class Builder {
        private String file;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public PlaylistItem build() { return new PlaylistItem(file); }
    }
}
