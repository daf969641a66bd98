/*
 * Generic wrapper for a server reply. data holds the payload of type DataType, and error_info
 * holds an error number and message. Either field stays null when it is not set.
 */
package com.ralneren.education.base;

public class BaseResponse<DataType> {

    /**
     * Both codes are booleans, true and false, so they can be compared only against a boolean flag
     * and never against errno.
     */
    public static final boolean RESULT_CODE_SUCCESS = true;
    public static final boolean RESULT_CODE_TOKEN_EXPIRED = false;

    private DataType data;
    private ErrorInfoBean error_info;

    public DataType getData() {
        return data;
    }

    public void setData(DataType data) {
        this.data = data;
    }

    public ErrorInfoBean getError_info() {
        return error_info;
    }

    public void setError_info(ErrorInfoBean error_info) {
        this.error_info = error_info;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "data=" + data +
                ", error_info=" + error_info +
                '}';
    }

    /**
     * errno is a primitive int, so it reads 0 when the reply gives no number.
     */
    public static class ErrorInfoBean {
        private int errno;
        private String error;

        public int getErrno() {
            return errno;
        }

        public void setErrno(int errno) {
            this.errno = errno;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        @Override
        public String toString() {
            return "ErrorInfoBean{" +
                    "errno=" + errno +
                    ", error='" + error + '\'' +
                    '}';
        }
    }
}
