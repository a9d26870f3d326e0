/*
 * Prints the screen the launcher leads to, using a device id taken from the appareil system
 * property. It follows the first activity RenveliaActivity starts, rebuilding it with the same
 * intent. It then walks the view tree depth first and prints each visible TextView with its
 * resource entry name.
 */
package com.renvelia.ghost;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import serveur.ServeurJeu;

import static org.robolectric.Shadows.shadowOf;

/*
 * Lance le jeu dans son hote, Robolectric, avec le serveur de remplacement : RenveliaActivity
 * demarre comme au premier lancement d'un telephone et l'ecran ou il mene est affiche en texte.
 * mvn -q test -Dtest=Lancement [-Dappareil=mon-telephone]
 */
@RunWith(RobolectricTestRunner.class)
public class Lancement {

	@Test
	public void lance() throws Exception {
		ServeurJeu.demarre();
		// Links /data/data to this run's database folder before the launcher looks for its base
		// there.
		Partie.lieBase();
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id",
				System.getProperty("appareil", "mon-telephone"));
		Activity ecran = Robolectric.buildActivity(RenveliaActivity.class).setup().get();
		Intent suivant = shadowOf(ecran).getNextStartedActivity();
		if (suivant != null) {
			// Only one hop is followed. The original intent is reused, so any extras reach the
			// next screen.
			ecran = Robolectric.buildActivity(Class.forName(suivant.getComponent().getClassName()).asSubclass(Activity.class), suivant).setup().get();
		}
		System.out.println("== " + ecran.getClass().getSimpleName());
		affiche(ecran.getWindow().getDecorView());
	}

	private static void affiche(View vue) {
		// Returning here skips the whole subtree of a hidden view.
		if (vue.getVisibility() != View.VISIBLE) return;
		if (vue instanceof TextView) {
			// Views without a positive id print an empty name, because a resource name lookup
			// needs a real id.
			String nom = vue.getId() > 0 ? vue.getResources().getResourceEntryName(vue.getId()) : "";
			System.out.println("[" + nom + "] " + ((TextView) vue).getText());
		}
		if (vue instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) affiche(((ViewGroup) vue).getChildAt(i));
		}
	}
}
