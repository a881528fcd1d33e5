/*
 * Shows a static error screen; it only inflates its layout and has no behavior of its own.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_error);
    }
}
