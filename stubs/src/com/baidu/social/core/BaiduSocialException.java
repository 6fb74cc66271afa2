// Stand-in for the Baidu Social SDK's sign-in error.
package com.baidu.social.core;

public class BaiduSocialException extends Exception {
    public BaiduSocialException(String message) {
        super(message);
    }
}
