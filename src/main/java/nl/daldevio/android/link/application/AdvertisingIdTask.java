package nl.daldevio.android.link.application;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Looks up the advertising id off the main thread, then reports either the info or an error code
 * on the main thread.
 */
public abstract class AdvertisingIdTask extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {

    private Context context;

    public AdvertisingIdTask(Context context) {
        this.context = context;
    }

    private final int GOOGLE_PLAY_SERVICES_NOT_AVAILABLE_EXCEPTION = 1;
    private final int GOOGLE_PLAY_SERVICES_IO_EXCEPTION = 2;
    private final int GOOGLE_PLAY_SERVICES_REPAIRABLE_EXCEPTION = 3;

    /**
     * -1 means no error; otherwise it holds one of the codes above and is passed to onError.
     */
    private int exception = -1;

    @Override
    protected AdvertisingIdClient.Info doInBackground(Void... params) {

        try {
            // This is a blocking call, which is why it runs in doInBackground.
            return getAdvertisingIdInfo();
        } catch (GooglePlayServicesNotAvailableException notAvailableException) {
            notAvailableException.printStackTrace();
            exception = GOOGLE_PLAY_SERVICES_NOT_AVAILABLE_EXCEPTION;
        } catch (IOException ioException) {
            ioException.printStackTrace();
            exception = GOOGLE_PLAY_SERVICES_IO_EXCEPTION;
        } catch (GooglePlayServicesRepairableException repairableException) {
            repairableException.printStackTrace();
            exception = GOOGLE_PLAY_SERVICES_REPAIRABLE_EXCEPTION;
        }

        // Only reached after a caught exception, so exception is set and onError runs instead of
        // onRequestFinished.
        return null;
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info info) {
        if (exception != -1) {
            onError(exception);
        } else {
            onRequestFinished(info);
        }
    }

    /**
     * Wrapper method for AdvertisingIdClient.getAdvertisingIdInfo(context)
     */
    public AdvertisingIdClient.Info getAdvertisingIdInfo() throws GooglePlayServicesNotAvailableException, IOException, GooglePlayServicesRepairableException {
        return AdvertisingIdClient.getAdvertisingIdInfo(context);
    }

    /**
     * Method invoked on completion of task, when the task did not throw an exception.
     *
     * @param info the retrieved advertising id info
     */
    protected abstract void onRequestFinished(AdvertisingIdClient.Info info);

    /**
     * Method invoked on completion of task, when the task DID throw an exception.
     *
     * @param exception_id identifier of the exception that occurred
     */
    protected abstract void onError(int exception_id);
}
