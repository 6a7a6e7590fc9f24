// Stand-in for Facebook's share dialog: posts what it is given as the signed-in account and answers
// with a post id made from it.
package com.facebook.share.widget;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

import java.util.TreeSet;

public class ShareDialog {
    public static void show(String mode, Bundle content, FacebookCallback<Sharer.Result> callback) {
        StringBuilder post = new StringBuilder(mode);
        for (String key : new TreeSet<>(content.keySet())) {
            Object value = content.get(key);
            post.append(' ').append(key).append('=')
                    .append(value instanceof Bitmap ? ((Bitmap) value).getWidth() + "x" + ((Bitmap) value).getHeight() : value);
        }
        String userId = AccessToken.getCurrentAccessToken().getUserId();
        System.out.println("Facebook post by " + userId + ": " + post);
        callback.onSuccess(new Sharer.Result(userId + "_" + Integer.toHexString(post.toString().hashCode())));
    }
}
