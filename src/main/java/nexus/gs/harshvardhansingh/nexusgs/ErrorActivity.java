package nexus.gs.harshvardhansingh.nexusgs;

import android.os.Bundle;

public class ErrorActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_error);
    }
}
