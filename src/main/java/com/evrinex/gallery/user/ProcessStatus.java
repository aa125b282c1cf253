/*
 * Lists process outcome states, each with a fixed integer code; the bounds of the error range are
 * entries themselves, with codes 504 and 542.
 */
package com.evrinex.gallery.user;

public enum ProcessStatus {

        PROCESS_FINISHED(0),
        WORK_IN_PROGRESS(1),
        FINISHED_AND_ACCEPTED_BY_USER(5),
        FINISHED_AND_REJECTED_BY_USER(6),
        // error/exceptions
        ERROR_RANGE_START(504),
        ERROR_RANGE_END(542);
        
        private final int code;
        
        ProcessStatus(int codeId) {
            this.code = codeId;
        }
        
        public int getCode() {
            return code;
        }
}
