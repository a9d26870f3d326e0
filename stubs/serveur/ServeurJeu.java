/*
 * Serveur de remplacement pour le jeu Renvelia.
 *
 * Il tient lieu, en un seul serveur HTTP local (127.0.0.1, port 80), des trois serveurs du jeu :
 *  - le serveur de mises a jour www.game-updates.example (versions, donnees XML, apk),
 *  - le serveur de comptes      www.app-server.example   (login, parametres du joueur),
 *  - le serveur de stockage     game-server.example      (renvelias stockes sur internet).
 * Les trois noms pointent sur 127.0.0.1 (fichier stubs/hosts) et les chemins ne se recouvrent pas.
 * C'est un simple remplacement qui permet au code de l'application de tourner, pas les vrais serveurs :
 * comptes et stockage sont gardes en memoire le temps de l'execution.
 *
 * Stand-in for the game's update, account and storage servers (plain local replacement, not the real ones).
 * Lancement depuis la racine du depot : java stubs/serveur/ServeurJeu.java
 * Dossier des donnees : propriete systeme serveur.donnees (par defaut stubs/serveur).
 */
package serveur;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * demarre loads the XML data files, the APK version string and the stored renvelias from the data
 * folder, then binds the HTTP server. If the server is already set, demarre returns at once, so a
 * later call neither reloads the data nor binds again. traite picks a handler by request path. The
 * update paths answer either an entry count from nombres or the raw bytes kept in fichiers. The
 * account and storage handlers are synchronized and share the comptes and stock lists, and
 * recupere removes the record it returns, so a second request for the same IMEI and UID gets an
 * empty liste.
 */
public class ServeurJeu {

	private static final String TYPE_XML = "text/xml; charset=ISO-8859-1";
	private static final String TYPE_TEXTE = "text/plain; charset=ISO-8859-1";
	private static final String TYPE_APK = "application/vnd.android.package-archive";

	/* Champs d'un renvelia stocke, dans l'ordre de la reponse de andro_recupere.php */
	private static final String[] CHAMPS_STOCK = { "ID_DEX", "nom", "Obj", "UID", "ATK1", "ATK2", "ATK3", "ATK4",
			"PP1", "PP2", "PP3", "PP4", "EV_DEF", "EV_SPE", "EV_PV", "EV_FOR", "EV_VIT",
			"IV_DEF", "IV_SPE", "IV_PV", "IV_FOR", "IV_VIT", "LVL", "XP", "Genre" };

	private static HttpServer serveur;
	private static File dossier;
	/* fichier XML -> contenu brut (ISO-8859-1) et nombre d'entrees */
	private static final Map<String, byte[]> fichiers = new HashMap<>();
	private static final Map<String, Integer> nombres = new HashMap<>();
	private static String versionApk;

	private static final List<Compte> comptes = new ArrayList<>();
	private static final List<Map<String, String>> stock = new ArrayList<>();

	private static class Compte {
		int id;
		String nom, motDePasse, imei, email = "";
		int newsLetter = 0;
	}

	public static void main(String[] args) throws InterruptedException {
		demarre();
		System.out.println("Serveur de remplacement a l'ecoute sur http://127.0.0.1:80/ (donnees : " + dossier + ")");
		Thread.currentThread().join();
	}

	public static synchronized void demarre() {
		if (serveur != null) return;
		dossier = new File(System.getProperty("serveur.donnees", "stubs/serveur"));
		charge();
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			s.createContext("/", ServeurJeu::traite);
			s.setExecutor(Executors.newFixedThreadPool(8, r -> {
				Thread t = new Thread(r, "serveur-jeu");
				t.setDaemon(true);
				return t;
			}));
			// demarre depuis un thread daemon : le thread de service en herite, et le serveur
			// n'empeche pas la JVM (par exemple celle des tests) de s'arreter ; main() attend, lui.
			Thread lanceur = new Thread(s::start, "serveur-jeu-lanceur");
			lanceur.setDaemon(true);
			lanceur.start();
			lanceur.join();
			serveur = s;
		} catch (IOException e) {
			throw new IllegalStateException("Impossible de demarrer le serveur sur 127.0.0.1:80", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Demarrage du serveur interrompu", e);
		}
	}

	/* ---------- Chargement des donnees ---------- */

	private static void charge() {
		for (String nom : new String[] { "renvelia.xml", "boutique.xml", "attaque.xml", "apprentissage.xml" }) {
			File f = new File(dossier, nom);
			if (!f.isFile()) continue;
			try {
				fichiers.put(nom, Files.readAllBytes(f.toPath()));
				nombres.put(nom, enfants(lit(f)).size());
			} catch (Exception e) {
				System.err.println("Lecture impossible de " + f + " : " + e);
			}
		}
		File v = new File(dossier, "version_apk.txt");
		try {
			if (v.isFile()) versionApk = new String(Files.readAllBytes(v.toPath()), StandardCharsets.ISO_8859_1).trim();
		} catch (IOException e) {
			System.err.println("Lecture impossible de " + v + " : " + e);
		}
		File s = new File(dossier, "stockage.xml");
		try {
			if (s.isFile()) {
				for (Element r : enfants(lit(s))) {
					Map<String, String> enr = new LinkedHashMap<>();
					for (Element c : enfants(r)) enr.put(c.getTagName(), c.getTextContent().trim());
					stock.add(enr);
				}
			}
		} catch (Exception e) {
			System.err.println("Lecture impossible de " + s + " : " + e);
		}
	}

	private static Element lit(File f) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
		return doc.getDocumentElement();
	}

	private static List<Element> enfants(Element parent) {
		List<Element> liste = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) liste.add((Element) n);
		return liste;
	}

	/* ---------- Aiguillage ---------- */

	private static void traite(HttpExchange ech) throws IOException {
		try {
			String chemin = ech.getRequestURI().getPath();
			Map<String, String> p = parametres(ech);
			switch (chemin) {
			// serveur de mises a jour
			case "/version_dex.txt": nombre(ech, "renvelia.xml"); break;
			case "/version_boutique.txt": nombre(ech, "boutique.xml"); break;
			case "/version_attaque.txt": nombre(ech, "attaque.xml"); break;
			case "/version_apprentissage.txt": nombre(ech, "apprentissage.xml"); break;
			case "/renvelia.php": fichier(ech, "renvelia.xml"); break;
			case "/boutique.php": fichier(ech, "boutique.xml"); break;
			case "/attaque.php": fichier(ech, "attaque.xml"); break;
			case "/apprentissage.php": fichier(ech, "apprentissage.xml"); break;
			case "/version.php":
			case "/version-nightly.php":
				if (versionApk == null) introuvable(ech);
				else envoie(ech, TYPE_TEXTE, versionApk.getBytes(StandardCharsets.ISO_8859_1));
				break;
			case "/Renvelia.apk":
			case "/Renvelia2.apk": apk(ech, chemin.substring(1)); break;
			// serveur de comptes
			case "/andro_login.php": xml(ech, login(p)); break;
			case "/andro_recup_param.php": xml(ech, recupParam(p)); break;
			case "/andro_update_param.php": xml(ech, majParam(p)); break;
			// serveur de stockage
			case "/andro_recupere_listing.php": xml(ech, listing(p)); break;
			case "/andro_recupere.php": xml(ech, recupere(p)); break;
			default: introuvable(ech);
			}
		} catch (Exception e) {
			System.err.println("Erreur sur " + ech.getRequestURI() + " : " + e);
			try {
				ech.sendResponseHeaders(500, -1);
			} catch (IOException ignoree) {
				// en-tetes deja envoyes
			}
		} finally {
			ech.close();
		}
	}

	/* Parametres de la requete (query) et du corps x-www-form-urlencoded, en UTF-8 */
	private static Map<String, String> parametres(HttpExchange ech) throws IOException {
		Map<String, String> p = new HashMap<>();
		decode(ech.getRequestURI().getRawQuery(), p);
		byte[] corps = ech.getRequestBody().readAllBytes();
		if (corps.length > 0) decode(new String(corps, StandardCharsets.UTF_8), p);
		return p;
	}

	private static void decode(String texte, Map<String, String> p) {
		if (texte == null || texte.isEmpty()) return;
		for (String paire : texte.split("&")) {
			if (paire.isEmpty()) continue;
			int i = paire.indexOf('=');
			String cle = i < 0 ? paire : paire.substring(0, i);
			String val = i < 0 ? "" : paire.substring(i + 1);
			p.put(URLDecoder.decode(cle, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
		}
	}

	/* ---------- Reponses ---------- */

	private static void envoie(HttpExchange ech, String type, byte[] corps) throws IOException {
		ech.getResponseHeaders().set("Content-Type", type);
		ech.sendResponseHeaders(200, corps.length == 0 ? -1 : corps.length);
		try (OutputStream os = ech.getResponseBody()) {
			os.write(corps);
		}
	}

	private static void xml(HttpExchange ech, String texte) throws IOException {
		envoie(ech, TYPE_XML, texte.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static void introuvable(HttpExchange ech) throws IOException {
		byte[] corps = "introuvable".getBytes(StandardCharsets.ISO_8859_1);
		ech.getResponseHeaders().set("Content-Type", TYPE_TEXTE);
		ech.sendResponseHeaders(404, corps.length);
		try (OutputStream os = ech.getResponseBody()) {
			os.write(corps);
		}
	}

	private static void nombre(HttpExchange ech, String nom) throws IOException {
		Integer n = nombres.get(nom);
		if (n == null) introuvable(ech);
		else envoie(ech, TYPE_TEXTE, String.valueOf(n).getBytes(StandardCharsets.ISO_8859_1));
	}

	private static void fichier(HttpExchange ech, String nom) throws IOException {
		byte[] contenu = fichiers.get(nom);
		if (contenu == null) introuvable(ech);
		else envoie(ech, TYPE_XML, contenu);
	}

	private static void apk(HttpExchange ech, String nom) throws IOException {
		File f = new File(dossier, nom);
		if (!f.isFile()) introuvable(ech);
		else envoie(ech, TYPE_APK, Files.readAllBytes(f.toPath()));
	}

	private static String echappe(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String balise(String nom, Object valeur) {
		return "<" + nom + ">" + echappe(valeur == null ? "" : valeur.toString()) + "</" + nom + ">";
	}

	private static String vide(String s) {
		return s == null ? "" : s;
	}

	/* ---------- Serveur de comptes ---------- */

	private static synchronized String login(Map<String, String> p) {
		String nom = p.get("username"), mdp = p.get("password"), imei = vide(p.get("IMEI"));
		if (nom == null || nom.isEmpty() || mdp == null || mdp.isEmpty())
			return "<update><user></user><error>3</error></update>";
		Compte c = null;
		for (Compte x : comptes)
			if (x.nom.equals(nom)) c = x;
		if (c == null) {
			c = new Compte();
			c.id = comptes.size() + 1;
			c.nom = nom;
			c.motDePasse = mdp;
			c.imei = imei;
			comptes.add(c);
			return "<update>" + balise("user", c.id) + "<error>5</error></update>";
		}
		if (!c.motDePasse.equals(mdp)) return "<update><user></user><error>3</error></update>";
		if (!c.imei.equals(imei)) {
			c.imei = imei;
			return "<update>" + balise("user", c.id) + "<error>4</error></update>";
		}
		return "<update>" + balise("user", c.id) + "<error></error></update>";
	}

	/* Le compte le plus recent (plus grand identifiant) lie a cet IMEI, ou null */
	private static Compte compteDe(String imei) {
		if (imei == null) return null;
		for (int i = comptes.size() - 1; i >= 0; i--)
			if (comptes.get(i).imei.equals(imei)) return comptes.get(i);
		return null;
	}

	private static synchronized String recupParam(Map<String, String> p) {
		Compte c = compteDe(p.get("IMEI"));
		if (c == null) return "<update><error>3</error></update>";
		return "<update>" + balise("username", c.nom) + balise("email", c.email)
				+ balise("news_letter", c.newsLetter) + "<error></error></update>";
	}

	private static synchronized String majParam(Map<String, String> p) {
		Compte c = compteDe(p.get("IMEI"));
		if (c == null) return "<update><user></user><error>3</error></update>";
		c.email = vide(p.get("email"));
		c.newsLetter = "true".equalsIgnoreCase(p.get("checkBox_news")) ? 1 : 0;
		return "<update>" + balise("user", c.id) + "<error></error></update>";
	}

	/* ---------- Serveur de stockage ---------- */

	private static synchronized String listing(Map<String, String> p) {
		String imei = vide(p.get("IMEI"));
		StringBuilder sb = new StringBuilder("<liste>");
		for (Map<String, String> r : stock) {
			if (!imei.equals(r.get("IMEI"))) continue;
			sb.append("<renvelia>").append(balise("id_dex", r.get("ID_DEX"))).append(balise("uniqueID", r.get("UID")))
					.append(balise("XP", r.get("XP"))).append(balise("LVL", r.get("LVL")))
					.append(balise("NOM", r.get("nom"))).append(balise("objet", r.get("Obj"))).append("</renvelia>");
		}
		return sb.append("</liste>").toString();
	}

	private static synchronized String recupere(Map<String, String> p) {
		String imei = vide(p.get("IMEI")), uid = vide(p.get("UID"));
		for (Iterator<Map<String, String>> it = stock.iterator(); it.hasNext();) {
			Map<String, String> r = it.next();
			if (!imei.equals(r.get("IMEI")) || !uid.equals(r.get("UID"))) continue;
			it.remove();
			StringBuilder sb = new StringBuilder("<liste><renvelia>");
			for (String champ : CHAMPS_STOCK) sb.append(balise(champ, r.get(champ)));
			return sb.append("</renvelia></liste>").toString();
		}
		return "<liste></liste>";
	}
}
