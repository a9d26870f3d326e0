package com.renvelia.ghost;

import org.robolectric.RuntimeEnvironment;

/* Une petite partie en base, comme les serveurs et le premier lancement l'auraient remplie */
class Partie {

	static MonstreBDD ouvre() {
		MonstreBDD bdd = new MonstreBDD(RuntimeEnvironment.getApplication());
		bdd.open();
		return bdd;
	}

	/* Dex 1 (Eau, evolue en 2 au niveau 16), 2, 7 (Terre) et 10 (Air) ; attaques 1 a 3 ; inventaire de depart */
	static void remplit() {
		MonstreBDD bdd = ouvre();
		bdd.insertMonstreDex(1, "Crocodile des rivieres", 1, 0, "Zenigator", "2", "LVL16", 44, 48, 65, 43, 50, 50, 9);
		bdd.insertMonstreDex(2, "Son aine", 1, 0, "Aquator", "", "", 59, 63, 80, 58, 65, 100, 22);
		bdd.insertMonstreDex(7, "Fleur qui marche", 3, 0, "Caroflor", "8", "LVL16", 45, 49, 49, 45, 65, 70, 7);
		bdd.insertMonstreDex(10, "Oiseau des haies", 4, 0, "Piafou", "", "", 40, 45, 40, 56, 35, 30, 2);
		bdd.insertAtk(1, "Charge", "Fonce sur l'adversaire", 35, 40, 100, "Normal", "Physique", "");
		bdd.insertAtk(2, "Picore", "Un coup de bec", 35, 35, 100, "Air", "Physique", "");
		bdd.insertAtk(3, "Bulle", "Des bulles qui piquent", 30, 40, 100, "Eau", "Special", "");
		bdd.insertApprentissage(1, 1, 1);
		bdd.insertApprentissage(3, 1, 1);
		bdd.insertApprentissage(2, 2, 6);
		bdd.insertApprentissage(1, 7, 1);
		bdd.insertApprentissage(2, 10, 1);
		bdd.insertApprentissage(1, 10, 3);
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
}
