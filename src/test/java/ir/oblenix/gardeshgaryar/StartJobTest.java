/*
 * Starts the app through to the home screen, then checks that base_url was stored in
 * AppPreferences and that the home news line is not empty.
 */
package ir.oblenix.gardeshgaryar;

import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.fragment.FragmentHome;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class StartJobTest extends AppTestCase {

    @Test
    public void startLoadsSettingsAndOpensHome() {
        FragmentHome home = startToHome();
        assertFalse(AppPreferences.get("base_url", "").isEmpty());
        assertFalse(text(home.getView(), "txtNews").isEmpty());
    }
}
