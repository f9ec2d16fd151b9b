// Stand-in for the Facebook Android SDK 3.x: the SDK talks to the Facebook sign-in service, which can't be
// had here. Its session opens as a fixed local user when the code asks for it, and Graph requests answer
// from that user.
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a batch's requests in the background, then runs their callbacks on the main thread.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

    private final List<Request> requests;

    RequestAsyncTask(List<Request> requests) {
        this.requests = requests;
    }

    @Override
    protected List<Response> doInBackground(Void... params) {
        List<Response> responses = new ArrayList<Response>();
        for (Request request : requests) {
            responses.add(request.answer());
        }
        return responses;
    }

    @Override
    protected void onPostExecute(List<Response> responses) {
        for (int i = 0; i < requests.size(); i++) {
            Request.Callback callback = requests.get(i).callback;
            if (callback != null) {
                callback.onCompleted(responses.get(i));
            }
        }
    }
}
