package com.calvatix.ntp;

public interface ICallback {
    void onResponse();
}
