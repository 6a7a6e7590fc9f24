// Stand-in for Facebook's sharer: a share's result, the id of the post it made.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        @Override
        public String toString() {
            return postId;
        }
    }
}
