/*
 * Drives the account settings screen and the Login screen under Robolectric, against the local
 * game server that Partie.appareil starts. Each test sets the device identifier and logs in
 * through Partie.connecte. It then uses Partie.attend to wait for the background requests to
 * finish before checking views, dialogs or activity results. The settings test rebuilds the screen
 * after saving, so the values it checks come from a fresh load rather than from the widgets it
 * edited.
 */
package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DisplayParamTest {

	/* L'ecran des parametres, une fois ceux du compte recus */
	private static DisplayParam parametres() throws InterruptedException {
		final DisplayParam param = Robolectric.buildActivity(DisplayParam.class).setup().get();
		// The username label is filled only once the account data arrive. A non-empty label
		// therefore marks the end of loading, and without this wait the checks would read empty
		// fields.
		Partie.attend(() -> ((TextView) param.findViewById(R.id.username)).getText().length() > 0);
		return param;
	}

	@Test
	public void lesParametresSeChargentSeModifientEtRestent() throws Exception {
		Partie.appareil("appareil-param");
		// Passing a null intent starts Login on its own. The first connection with this name
		// registers the account that the later steps rely on.
		Partie.connecte(null, "lucie", "secret");

		DisplayParam param = parametres();
		assertEquals("Username : lucie", ((TextView) param.findViewById(R.id.username)).getText().toString());
		// A freshly registered account has no email and the newsletter box unchecked.
		assertEquals("", ((EditText) param.findViewById(R.id.email)).getText().toString());
		assertFalse(((CheckBox) param.findViewById(R.id.checkBox_news)).isChecked());

		((EditText) param.findViewById(R.id.email)).setText("lucie@example.com");
		((CheckBox) param.findViewById(R.id.checkBox_news)).setChecked(true);
		param.findViewById(R.id.button1).performClick();
		// Saving is done when the latest alert dialog carries the title OK.
		Partie.attend(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "OK".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

		// Building a new instance reloads the account, which proves the email and checkbox were
		// stored and not merely left in the widgets.
		param = parametres();
		assertEquals("lucie@example.com", ((EditText) param.findViewById(R.id.email)).getText().toString());
		assertTrue(((CheckBox) param.findViewById(R.id.checkBox_news)).isChecked());
		// chaque requete finie, son fil s'arrete
		Partie.attend(DisplayParamTest::filsArretes);
	}

	/**
	 * Returns true when no live thread has a stack frame in a class nested in DisplayParam (a name
	 * starting with DisplayParam$). Its inner request classes fall under that prefix.
	 */
	private static boolean filsArretes() {
		for (StackTraceElement[] pile : Thread.getAllStackTraces().values()) {
			for (StackTraceElement appel : pile) if (appel.getClassName().startsWith(DisplayParam.class.getName() + "$")) return false;
		}
		return true;
	}

	@Test
	public void unMauvaisMotDePasseEstRefuseUnAutreAppareilEstMisAJour() throws Exception {
		Partie.appareil("appareil-un");
		Partie.connecte(null, "julien", "secret");

		// A wrong password for an existing name shows the error message. Login stays open and its
		// result stays RESULT_CANCELED.
		Login refuse = Partie.connecte(null, "julien", "faux");
		assertEquals("Invalid IMEI, username and/or password", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertFalse(refuse.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refuse).getResultCode());

		// The same credentials sent from another device id are accepted. The stored device id is
		// replaced, and the result carries a userid greater than zero.
		Partie.appareil("appareil-deux");
		Login accepte = Partie.connecte(null, "julien", "secret");
		assertEquals("IMEI <> username/password : IMEI updated", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(Activity.RESULT_OK, shadowOf(accepte).getResultCode());
		assertTrue(shadowOf(accepte).getResultIntent().getIntExtra("userid", -1) > 0);
	}
}
