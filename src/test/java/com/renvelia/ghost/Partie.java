package com.renvelia.ghost;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import serveur.ServeurJeu;

/* Une petite partie en base, comme les serveurs et le premier lancement l'auraient remplie */
class Partie {

	static MonstreBDD ouvre() {
		MonstreBDD bdd = new MonstreBDD(RuntimeEnvironment.getApplication());
		bdd.open();
		return bdd;
	}

	/* Dex 1 (Eau, evolue en 2 au niveau 16), 2, 7 (Terre) et 10 (Air, lent, ne connait que Trempette) ; attaques 1 a 4 ; inventaire de depart */
	static void remplit() {
		MonstreBDD bdd = ouvre();
		bdd.insertMonstreDex(1, "Crocodile des rivieres", 1, 0, "Zenigator", "2", "LVL16", 44, 48, 65, 43, 50, 50, 9);
		bdd.insertMonstreDex(2, "Son aine", 1, 0, "Aquator", "", "", 59, 63, 80, 58, 65, 100, 22);
		bdd.insertMonstreDex(7, "Fleur qui marche", 3, 0, "Caroflor", "8", "LVL16", 45, 49, 49, 45, 65, 70, 7);
		bdd.insertMonstreDex(10, "Oiseau des haies", 4, 0, "Piafou", "", "", 40, 45, 40, 30, 35, 30, 2);
		bdd.insertAtk(1, "Charge", "Fonce sur l'adversaire", 35, 40, 100, "Normal", "Physique", "");
		bdd.insertAtk(2, "Picore", "Un coup de bec", 35, 35, 100, "Air", "Physique", "");
		bdd.insertAtk(3, "Bulle", "Des bulles qui piquent", 30, 40, 100, "Eau", "Special", "");
		bdd.insertAtk(4, "Trempette", "Ne fait rien", 40, 1, 100, "Eau", "Physique", "");
		bdd.insertApprentissage(1, 1, 1);
		bdd.insertApprentissage(3, 1, 1);
		bdd.insertApprentissage(2, 2, 6);
		bdd.insertApprentissage(1, 7, 1);
		bdd.insertApprentissage(4, 10, 1);
		bdd.CreeInventaire();
		bdd.close();
	}

	/* Un Renvelia en pleine forme dans l'emplacement de la ceinture, avec les attaques 1 et 3 */
	static Monstre ceinture(int emplacement, int index, int lvl) {
		MonstreBDD bdd = ouvre();
		Monstre monstre = new Monstre(emplacement, index, 0, 0, 0, lvl, 0, "ceinture-" + emplacement);
		monstre.setPV_Base(bdd.getMonstreDex(index).getPV_Base());
		monstre.setATK1(1);
		monstre.setATK2(3);
		monstre.setATK3(0);
		monstre.setATK4(0);
		bdd.insertMonstreCeinture(monstre);
		monstre = bdd.getMonstreCeinture(emplacement);
		bdd.close();
		return monstre;
	}

	/* Un monstre sur la carte, dans GPSTempo */
	static void sauvage(String uid, int index, int lvl, double lat, double lng) {
		MonstreBDD bdd = ouvre();
		bdd.insertMonstre(new Monstre(0, index, lat, lng, 0, lvl, new Date().getTime(), uid));
		bdd.close();
	}

	/* Le serveur de remplacement, et l'identifiant de l'appareil qu'envoie le jeu */
	static void appareil(String androidId) {
		ServeurJeu.demarre();
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", androidId);
	}

	/* Laisse tourner le fil principal jusqu'a ce que le travail en arriere-plan ait abouti */
	static void attend(BooleanSupplier fini) throws InterruptedException {
		long limite = System.currentTimeMillis() + 30000;
		while (!fini.getAsBoolean()) {
			if (System.currentTimeMillis() > limite) throw new AssertionError("le travail en arriere-plan n'a pas abouti");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/* Saisit login et mot de passe dans l'ecran Login et attend la reponse du serveur */
	static Login connecte(Intent intent, String nom, String motDePasse) throws InterruptedException {
		final Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(nom);
		((EditText) login.findViewById(R.id.password)).setText(motDePasse);
		login.findViewById(R.id.okbutton).performClick();
		attend(() -> login.isFinishing() || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return login;
	}

	/* Les monstres de la carte, dans l'ordre de GPSTempo */
	static List<Monstre> carte() {
		List<Monstre> liste = new ArrayList<Monstre>();
		MonstreBDD bdd = ouvre();
		for (Monstre m = bdd.getMonstreSuivant(0); m != null; m = bdd.getMonstreSuivant(m.getId())) liste.add(m);
		bdd.close();
		return liste;
	}

	/* RenveliaActivity cherche la base sous /data/data : ce dossier mene a celle de ce test */
	static void lieBase() throws IOException {
		File vraie = RuntimeEnvironment.getApplication().getDatabasePath("renvelia.db").getParentFile();
		vraie.mkdirs();
		Path lien = Paths.get("/data/data/com.renvelia.ghost/databases");
		Files.createDirectories(lien.getParent());
		Files.deleteIfExists(lien);
		Files.createSymbolicLink(lien, vraie.toPath());
	}

	/* Un joueur deja inscrit (identifiant internet 7) : le lanceur va droit au menu */
	static RenveliaActivity menu() throws IOException {
		lieBase();
		MonstreBDD bdd = ouvre();
		bdd.creeJoueur("appareil-test");
		bdd.setJoueurID(7);
		bdd.close();
		return Robolectric.buildActivity(RenveliaActivity.class).setup().get();
	}
}
