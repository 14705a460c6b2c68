/*
 * One mutable static timestamp, shared process-wide without an instance.
 */
package org.cocos2dx.javascript.utils;

public class CCJsApi {
    /**
     * When the page last opened the store; 0 once the store has closed.
     */
    public static long touchTime = 0;
}
