/*
 * Receives Firebase instance-ID token refreshes and logs each new token under the REG_TOKEN tag.
 * GET_TOKEN reads the current token on demand, which can be null before one has been generated.
 */
package classes;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFireBaseInstanceID extends FirebaseInstanceIdService {
    private static final String REG_TOKEN = "REG_TOKEN";

    @Override
    public void onTokenRefresh() {
        String recent_token = FirebaseInstanceId.getInstance().getToken();
        Log.d(REG_TOKEN, recent_token);
    }

    public static String GET_TOKEN() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
