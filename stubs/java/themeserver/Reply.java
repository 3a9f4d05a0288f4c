/*
 * Keeps either outcome; await returns once one arrives, or after 1000 looper rounds.
 */
package themeserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A Retrofit callback that keeps what it gets. Retrofit delivers on the main looper, which
 * Robolectric keeps paused: await() runs it until the callback has run.
 */
public class Reply<T> implements Callback<T> {
    public T body;
    public RetrofitError error;

    @Override
    public void success(T body, Response response) {
        this.body = body;
    }

    @Override
    public void failure(RetrofitError error) {
        this.error = error;
    }

    public Reply<T> await() throws InterruptedException {
        for (int i = 0; i < 1000 && body == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return this;
    }
}
