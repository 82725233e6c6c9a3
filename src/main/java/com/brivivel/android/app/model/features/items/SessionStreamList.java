package com.brivivel.android.app.model.features.items;

import java.util.List;

/** The video streams of a session. */
public class SessionStreamList {
    private List<Stream> streams;

    public List<Stream> streams() {
        return streams;
    }

    /**
     * A stream: the address of its video; one limited in time closes after its session, a given
     * number of minutes after it where minutesAfterSession is set.
     */
    public static class Stream {
        private String url;
        private boolean limitedInTime;
        private Integer minutesAfterSession;

        public String url() {
            return url;
        }

        public boolean limitedInTime() {
            return limitedInTime;
        }

        public Integer minutesAfterSession() {
            return minutesAfterSession;
        }
    }
}
