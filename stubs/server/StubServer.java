/*
 * STAND-IN, not the real back office: a small HTTP server that answers the calls the app makes, so the
 * tests and the start command have something to talk to. It listens on 127.0.0.1, port = system property
 * "stub.port" (default 8089, the port of the environnement resources). Its data lives in memory, loaded
 * at start from the JSON file named by the system property "stub.data" (default stubs/server/data.json);
 * loading.gif and the attachments of the seeded requests (files/) are read from the same directory.
 * Every answer is computed from that data and from what the app sent. Multipart bodies are parsed with
 * commons-fileupload; JSON is the org.json the app uses.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class StubServer implements HttpHandler {

    private static final String[] CLES_DEMANDE = {"TYPE", "OBJECT", "MESSAGE", "BENEFICIARY", "ADH_MATRICULE",
            "ADH_REQ_ID", "STATUS", "CREATION_DATE", "PROCCESSING_DATE", "PROCCESSED_BY"};
    private static final long MAX_FICHIERS = 10L * 1024 * 1024;
    private static StubServer instance;

    private final int port;
    private final File dossier;
    private final JSONObject comptes;          // matricule -> mot de passe (membres inscrits)
    private final JSONArray faqs;
    private final JSONArray adherents;         // {"adherent":{..}, "conjoints":[], "children":[], "fdss":[], ...}
    private final Map<String, String> tokens = new HashMap<>();      // token -> matricule
    private final Map<String, Object[]> fichiers = new HashMap<>();  // "id/nom" -> {type, octets}
    private int prochaineDemande = 1;

    /** Starts the server once per JVM (also across class loaders); later calls do nothing. */
    public static synchronized void ensureStarted() throws IOException {
        if (instance != null || System.getProperty("stub.started") != null) return;
        int port = Integer.parseInt(System.getProperty("stub.port", "8089"));
        File data = new File(System.getProperty("stub.data", "stubs/server/data.json"));
        StubServer s;
        try {
            s = new StubServer(port, data);
        } catch (JSONException e) {
            throw new IOException("bad data file " + data, e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", s);
        http.start();
        instance = s;
        System.setProperty("stub.started", String.valueOf(port));
        System.err.println("[stub] listening on http://127.0.0.1:" + port + "/ with " + data);
    }

    public static void main(String[] args) throws IOException {
        ensureStarted();
    }

    private StubServer(int port, File data) throws IOException, JSONException {
        this.port = port;
        this.dossier = data.getAbsoluteFile().getParentFile();
        JSONObject racine = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        comptes = racine.getJSONObject("comptes");
        faqs = racine.getJSONArray("faqs");
        adherents = racine.getJSONArray("adherents");
        for (int i = 0; i < adherents.length(); i++) {
            JSONArray demandes = adherents.getJSONObject(i).getJSONArray("requests");
            for (int j = 0; j < demandes.length(); j++) {
                JSONObject d = demandes.getJSONObject(j);
                String id = d.getString("ADH_REQ_ID");
                try { prochaineDemande = Math.max(prochaineDemande, Integer.parseInt(id) + 1); } catch (NumberFormatException ignored) { }
                JSONArray noms = d.getJSONArray("FILES");
                for (int k = 0; k < noms.length(); k++) {
                    File f = new File(dossier, "files/" + noms.getString(k));
                    if (f.isFile()) fichiers.put(id + "/" + f.getName(), new Object[]{null, Files.readAllBytes(f.toPath())});
                }
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            router(ex);
        } catch (Exception e) {
            e.printStackTrace();
            try { envoyer(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private void router(HttpExchange ex) throws Exception {
        String methode = ex.getRequestMethod();
        String chemin = ex.getRequestURI().getPath().replaceAll("^/+", "");
        String[] p = chemin.split("/");

        if (chemin.equals("status")) {
            envoyer(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        } else if (chemin.equals("oauth/token") && methode.equals("POST")) {
            Map<String, String> f = formulaire(new String(corps(ex), StandardCharsets.UTF_8));
            String m = f.get("username");
            if (m != null && f.get("password") != null && f.get("password").equals(comptes.optString(m, null))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, m);
                json(ex, 200, new JSONObject().put("access_token", token).put("token_type", "bearer"));
            } else {
                json(ex, 400, new JSONObject().put("error", "invalid_grant"));
            }
        } else if (chemin.equals("mobile/api/token/verify")) {
            if (proprietaire(ex) == null) envoyer(ex, 401, null, new byte[0]);
            else json(ex, 200, new JSONObject().put("message", "token is valide"));
        } else if (chemin.equals("logout") && methode.equals("POST")) {
            String m = formulaire(ex.getRequestURI().getRawQuery()).get("matricule");
            tokens.values().removeIf(v -> v.equals(m));
            envoyer(ex, 200, null, new byte[0]);
        } else if (chemin.equals("reset_password") && methode.equals("POST")) {
            JSONObject o = new JSONObject(new String(corps(ex), StandardCharsets.UTF_8));
            String m = o.optString("ADH_MATRICULE");
            JSONObject a = adherent(m);
            if (a == null || !comptes.has(m) || !o.optString("ADH_EMAIL").trim().equalsIgnoreCase(a.getJSONObject("adherent").optString("ADH_EMAIL"))) {
                envoyer(ex, 404, null, new byte[0]);
                return;
            }
            String mdp = nouveauMotDePasse();
            comptes.put(m, mdp);
            System.err.println("[stub mail] To: " + o.optString("ADH_EMAIL") + " | Subject: Réinitialisation du mot de passe | "
                    + "Matricule " + m + ", votre nouveau mot de passe : " + mdp);
            envoyer(ex, 200, null, new byte[0]);
        } else if (chemin.equals("inscription_mobile")) {
            inscription(ex, methode);
        } else if (chemin.equals("sites/default/files/loading.gif")) {
            envoyer(ex, 200, "image/gif", Files.readAllBytes(new File(dossier, "loading.gif").toPath()));
        } else if (p.length == 3 && p[0].equals("files") && fichiers.containsKey(p[1] + "/" + p[2])) {
            Object[] f = fichiers.get(p[1] + "/" + p[2]);
            String type = f[0] != null ? (String) f[0] : URLConnection.guessContentTypeFromName(p[2]);
            envoyer(ex, 200, type != null ? type : "application/octet-stream", (byte[]) f[1]);
        } else if (chemin.equals("mobile/api/faqs")) {
            if (proprietaire(ex) == null) envoyer(ex, 401, null, new byte[0]);
            else json(ex, 200, faqs);
        } else if (p.length >= 4 && chemin.startsWith("mobile/api/adherents/")) {
            String m = p[3];
            JSONObject a = adherent(m);
            if (a == null || !m.equals(proprietaire(ex))) envoyer(ex, 401, null, new byte[0]);
            else adherent(ex, methode, a, m, p);
        } else {
            envoyer(ex, 404, null, new byte[0]);
        }
    }

    /** Paths mobile/api/adherents/{m}/..., token already checked. */
    private void adherent(HttpExchange ex, String methode, JSONObject a, String m, String[] p) throws Exception {
        String liste = p.length > 4 ? p[4] : "";
        String id = p.length > 5 ? p[5] : null;
        JSONObject adh = a.getJSONObject("adherent");

        if (p.length == 4 && methode.equals("PUT")) {
            String mail = new JSONObject(new String(corps(ex), StandardCharsets.UTF_8)).optString("ADH_EMAIL").trim();
            if (mail.isEmpty() || mail.equalsIgnoreCase(adh.optString("ADH_EMAIL")) || mailPris(mail, m)) {
                envoyer(ex, 400, null, new byte[0]);
            } else {
                adh.put("ADH_EMAIL", mail);
                envoyer(ex, 200, null, new byte[0]);
            }
        } else if (p.length == 4) {
            json(ex, 200, adh);
        } else if (p.length == 5 && (liste.equals("conjoints") || liste.equals("children") || liste.equals("alds"))) {
            json(ex, 200, a.getJSONArray(liste));
        } else if (p.length == 5 && (liste.equals("fdss") || liste.equals("pecs") || liste.equals("eps"))) {
            JSONArray l = a.getJSONArray(liste);
            JSONArray r = new JSONArray();
            for (int i = 0; i < l.length(); i++) {
                JSONObject o = new JSONObject(l.getJSONObject(i).toString());
                o.remove("ACTES");
                o.remove("MOTIF");
                r.put(o);
            }
            json(ex, 200, r);
        } else if (p.length == 6 && id.equals("statistics") && (liste.equals("fdss") || liste.equals("pecs") || liste.equals("eps"))) {
            JSONArray l = a.getJSONArray(liste);
            JSONObject s = new JSONObject().put("all", l.length());
            if (liste.equals("fdss")) {
                s.put("rejected", compter(l, "DOSS_SOIN_STATUT", "Rejeté"))
                        .put("paid", compter(l, "DOSS_SOIN_STATUT", "Payé"))
                        .put("inProgress", compter(l, "DOSS_SOIN_STATUT", "Traité", "Déposé", "En cours de paiement"));
            } else if (liste.equals("pecs")) {
                s.put("rejected", compter(l, "PEC_STATUT", "Rejeté", "Annulé"))
                        .put("paid", compter(l, "PEC_STATUT", "Payé"))
                        .put("inProgress", compter(l, "PEC_STATUT", "En cours", "Livré", "Reçu"));
            } else {
                s.put("rejected", compter(l, "ST_EP", "Rejeté", "Annulé"))
                        .put("done", compter(l, "ST_EP", "Traité"))
                        .put("inProgress", compter(l, "ST_EP", "En cours"));
            }
            json(ex, 200, s);
        } else if ((p.length == 6 || p.length == 7) && (liste.equals("fdss") || liste.equals("pecs") || liste.equals("eps"))) {
            String cle = liste.equals("fdss") ? "DOSS_SOIN_NUM" : liste.equals("pecs") ? "PEC_NUM" : "NUM_ENTENTEP";
            JSONObject d = chercher(a.getJSONArray(liste), cle, id);
            String motif = p.length == 7 ? p[6] : null;
            if (d == null || (motif != null && !(liste.equals("fdss") ? motif.equals("motif")
                    : liste.equals("pecs") && (motif.equals("motif_rejete") || motif.equals("motif_annule"))))) {
                envoyer(ex, 404, null, new byte[0]);
            } else if (motif != null) {
                json(ex, 200, new JSONObject().put("OBJET", d.optString("MOTIF", "")));
            } else {
                json(ex, 200, d.getJSONArray("ACTES"));
            }
        } else if (liste.equals("requests")) {
            demandes(ex, methode, a, m, id, p.length);
        } else if (p.length == 5 && liste.equals("notifications")) {
            JSONArray l = a.getJSONArray("notifications");
            json(ex, 200, new JSONObject().put("TOTAL", l.length()).put("DATA", l));
        } else if (p.length == 6 && liste.equals("notifications") && methode.equals("PUT")) {
            JSONObject n = chercher(a.getJSONArray("notifications"), "NOTIF_ID", id);
            if (n == null) {
                envoyer(ex, 404, null, new byte[0]);
            } else {
                n.put("NOTIF_STATUS", "READED").put("NOTIF_CHANG_STATUS_DATE", maintenant());
                envoyer(ex, 200, null, new byte[0]);
            }
        } else {
            envoyer(ex, 404, null, new byte[0]);
        }
    }

    private void demandes(HttpExchange ex, String methode, JSONObject a, String m, String id, int n) throws Exception {
        JSONArray l = a.getJSONArray("requests");
        if (n == 5 && methode.equals("GET")) {
            JSONArray r = new JSONArray();
            for (int i = 0; i < l.length(); i++) r.put(new JSONObject(l.getJSONObject(i), CLES_DEMANDE));
            json(ex, 200, r);
        } else if (n == 5 && methode.equals("POST")) {
            List<FileItem> parts = multipart(ex);
            long taille = 0;
            for (FileItem f : parts) if (!f.isFormField()) taille += f.getSize();
            if (taille > MAX_FICHIERS) {
                envoyer(ex, 413, null, new byte[0]);
                return;
            }
            String nouveau = String.valueOf(prochaineDemande++);
            JSONArray noms = new JSONArray();
            Map<String, String> champs = new HashMap<>();
            for (FileItem f : parts) {
                if (f.isFormField()) {
                    champs.put(f.getFieldName(), f.getString("UTF-8"));
                } else if (f.getName() != null && !f.getName().isEmpty()) {
                    String nom = f.getName().replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                    fichiers.put(nouveau + "/" + nom, new Object[]{f.getContentType(), f.get()});
                    noms.put(nom);
                }
            }
            JSONObject d = new JSONObject()
                    .put("TYPE", champs.getOrDefault("type", ""))
                    .put("OBJECT", champs.getOrDefault("objet", ""))
                    .put("MESSAGE", champs.getOrDefault("message", ""))
                    .put("BENEFICIARY", champs.getOrDefault("beneficiaire", ""))
                    .put("ADH_MATRICULE", m)
                    .put("ADH_REQ_ID", nouveau)
                    .put("STATUS", "En cours de traitement")
                    .put("CREATION_DATE", maintenant())
                    .put("PROCCESSING_DATE", JSONObject.NULL)
                    .put("PROCCESSED_BY", JSONObject.NULL)
                    .put("COMMENTAIRE", JSONObject.NULL)
                    .put("FILES", noms)
                    .put("SOURCE", formulaire(ex.getRequestURI().getRawQuery()).getOrDefault("source", ""));
            l.put(d);
            json(ex, 200, new JSONObject().put("ADH_REQ_ID", nouveau));
        } else if (n == 6) {
            JSONObject d = chercher(l, "ADH_REQ_ID", id);
            if (d == null) {
                envoyer(ex, 404, null, new byte[0]);
            } else if (methode.equals("PUT")) {
                String statut = null;
                for (FileItem f : multipart(ex)) if (f.isFormField() && f.getFieldName().equals("status")) statut = f.getString("UTF-8");
                if (statut == null || statut.isEmpty()) {
                    envoyer(ex, 400, null, new byte[0]);
                } else {
                    d.put("STATUS", statut);
                    envoyer(ex, 200, null, new byte[0]);
                }
            } else {
                JSONObject r = new JSONObject(d, CLES_DEMANDE).put("COMMENTAIRE", d.opt("COMMENTAIRE"));
                JSONArray urls = new JSONArray();
                JSONArray noms = d.getJSONArray("FILES");
                for (int i = 0; i < noms.length(); i++) urls.put("http://127.0.0.1:" + port + "/files/" + id + "/" + noms.getString(i));
                json(ex, 200, r.put("FILES", urls));
            }
        } else {
            envoyer(ex, 404, null, new byte[0]);
        }
    }

    /** GET: the form (matricule, CIN, e-mail, password); POST: checks and creates the credentials, then 302 with the state. */
    private void inscription(HttpExchange ex, String methode) throws IOException, JSONException {
        if (methode.equals("POST")) {
            Map<String, String> f = formulaire(new String(corps(ex), StandardCharsets.UTF_8));
            String m = f.getOrDefault("matricule", "").trim();
            String mail = f.getOrDefault("email", "").trim();
            JSONObject a = adherent(m);
            String etat;
            if (a == null || !a.getJSONObject("adherent").optString("ADH_CIN").equalsIgnoreCase(f.getOrDefault("cin", "").trim())) {
                etat = "wrong_infos";
            } else if (comptes.has(m)) {
                etat = "adherent_inscrit";
            } else if (mailPris(mail, m)) {
                etat = "mail_used";
            } else {
                comptes.put(m, f.getOrDefault("password", ""));
                a.getJSONObject("adherent").put("ADH_EMAIL", mail);
                etat = "success";
            }
            ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + port + "/inscription_mobile?state=" + etat);
            envoyer(ex, 302, null, new byte[0]);
            return;
        }
        String etat = formulaire(ex.getRequestURI().getRawQuery()).getOrDefault("state", "");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Inscription</title></head><body>"
                + "<h1>Inscription</h1>" + (etat.isEmpty() ? "" : "<p>État : " + etat.replaceAll("[^a-z_]", "") + "</p>")
                + "<form method=\"post\" action=\"inscription_mobile\">"
                + "<p><label>Matricule <input name=\"matricule\" required></label></p>"
                + "<p><label>CIN <input name=\"cin\" required></label></p>"
                + "<p><label>E-mail <input name=\"email\" type=\"email\" required></label></p>"
                + "<p><label>Mot de passe <input name=\"password\" type=\"password\" required></label></p>"
                + "<p><button type=\"submit\">S'inscrire</button></p></form></body></html>";
        envoyer(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject adherent(String m) throws JSONException {
        for (int i = 0; i < adherents.length(); i++) {
            JSONObject a = adherents.getJSONObject(i);
            if (a.getJSONObject("adherent").optString("ADH_MATRICULE").equals(m)) return a;
        }
        return null;
    }

    private boolean mailPris(String mail, String m) throws JSONException {
        for (int i = 0; i < adherents.length(); i++) {
            JSONObject adh = adherents.getJSONObject(i).getJSONObject("adherent");
            if (!adh.optString("ADH_MATRICULE").equals(m) && adh.optString("ADH_EMAIL").equalsIgnoreCase(mail)) return true;
        }
        return false;
    }

    private String proprietaire(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Bearer ") ? tokens.get(h.substring(7).trim()) : null;
    }

    private static JSONObject chercher(JSONArray l, String cle, String valeur) throws JSONException {
        for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).optString(cle).equals(valeur)) return l.getJSONObject(i);
        return null;
    }

    private static int compter(JSONArray l, String cle, String... statuts) throws JSONException {
        int n = 0;
        for (int i = 0; i < l.length(); i++) for (String s : statuts) if (s.equals(l.getJSONObject(i).optString(cle))) n++;
        return n;
    }

    private static String maintenant() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static String nouveauMotDePasse() {
        SecureRandom r = new SecureRandom();
        String c = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 10; i++) b.append(c.charAt(r.nextInt(c.length())));
        return b.toString();
    }

    private static Map<String, String> formulaire(String s) throws IOException {
        Map<String, String> r = new HashMap<>();
        if (s == null) return r;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return r;
    }

    private static byte[] corps(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static List<FileItem> multipart(final HttpExchange ex) throws Exception {
        FileUpload upload = new FileUpload(new DiskFileItemFactory(Integer.MAX_VALUE, null));
        upload.setHeaderEncoding("UTF-8");
        // parseParameterMap, not parseRequest: the latter's overload needs the servlet API on the class path.
        Map<String, List<FileItem>> parts = upload.parseParameterMap(new RequestContext() {
            public String getCharacterEncoding() { return "UTF-8"; }
            public String getContentType() { return ex.getRequestHeaders().getFirst("Content-Type"); }
            public int getContentLength() {
                String l = ex.getRequestHeaders().getFirst("Content-Length");
                return l == null ? -1 : Integer.parseInt(l);
            }
            public InputStream getInputStream() { return ex.getRequestBody(); }
        });
        List<FileItem> r = new ArrayList<>();
        for (List<FileItem> l : parts.values()) r.addAll(l);
        return r;
    }

    private static void json(HttpExchange ex, int code, Object o) throws IOException {
        envoyer(ex, code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void envoyer(HttpExchange ex, int code, String type, byte[] corps) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, corps.length == 0 ? -1 : corps.length);
        if (corps.length > 0) ex.getResponseBody().write(corps);
    }
}
