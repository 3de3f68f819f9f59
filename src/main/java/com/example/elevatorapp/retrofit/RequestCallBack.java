/*
 * Splits Retrofit callbacks three ways: HTTP 2xx responses go to the abstract onSuccess, other
 * responses go to onFailed, which does nothing unless overridden, and transport errors go to
 * onFailure, which only prints the stack trace.
 */
package com.example.elevatorapp.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RequestCallBack<T> implements Callback<T> {
private static final String TAG = "RequestCallBack";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFailed(call, response);
        }
    }

    public void onFailed(Call<T> call, Response<T> response) {
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
    }
}
