/*
 * Runnable base whose run stores its outcome in result for the caller.
 */
package com.evrinex.gallery;

abstract class ResultTask implements Runnable {
    Object result;
}
