// Stand-in for the maker's API gateway server (outside service that can't be had here): answers each API call from
// files a run supplies, and records every call it got.
//
// Data folder: the system property gateway.dir. One JSON file per API, looked up as "<api>@<version>.json",
// then "<api>.json" (e.g. mtop.lazada.lsms.config.default.get@1.0.json); a call whose params carry a servicePath (one
// API serving several services) first tries "<api>#<servicePath>.json". A file holds one object:
//   {"data": {...the response's data...}, "ret": ["CODE::message"]}
// Both keys are optional: no "ret" means ["SUCCESS::call succeeded"], no "data" means {}. An error answer is a
// file with its own ret code and message (e.g. "ret": ["FAIL_BIZ_NO_ORDER::no such order"]).
// An API with no file (or no gateway.dir) is answered ["FAIL_SYS_API_NOT_FOUNDED::API not found"].
// Each call is kept in memory (requests()) and, when gateway.dir is set, appended as one JSON line
// {"api","v","method","params"} to <gateway.dir>/requests.jsonl so a run can read what was sent.
// Each answer carries the gateway's clock in the header x-systime (ms).
package mtopsdk.mtop.intf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gateway {
    public static final String DIR_PROPERTY = "gateway.dir";
    public static final String NOT_FOUND = "FAIL_SYS_API_NOT_FOUNDED::API not found";

    /** One call the gateway received. */
    public static class Request {
        public final String api;
        public final String version;
        public final String method;
        public final JSONObject params;

        Request(String api, String version, String method, JSONObject params) {
            this.api = api;
            this.version = version;
            this.method = method;
            this.params = params;
        }
    }

    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());

    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    public static void clearRequests() {
        REQUESTS.clear();
    }

    /** Answers one call: the full response body, as a server would send it. */
    public static MtopResponse send(MtopRequest request, String method) {
        String api = request.getApiName();
        String version = request.getVersion() == null ? "1.0" : request.getVersion();
        JSONObject params = params(request);
        Request received = new Request(api, version, method, params);
        REQUESTS.add(received);
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir != null) {
            record(new File(dir), received);
        }

        JSONObject body = new JSONObject();
        try {
            body.put("api", api);
            body.put("v", version);
            JSONObject answer = dir == null ? null : answer(new File(dir), api, version, params.optString("servicePath"));
            if (answer == null) {
                body.put("ret", new JSONArray().put(NOT_FOUND));
                body.put("data", new JSONObject());
            } else {
                Object ret = answer.opt("ret");
                body.put("ret", ret instanceof JSONArray ? ret
                        : new JSONArray().put(ret == null ? MtopResponse.SUCCESS + "::call succeeded" : ret.toString()));
                body.put("data", answer.has("data") ? answer.get("data") : new JSONObject());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MtopResponse response = new MtopResponse(api, version, null, null);
        response.setResponseCode(200);
        response.setHeaderFields(Collections.singletonMap("x-systime",
                Collections.singletonList(String.valueOf(System.currentTimeMillis()))));
        response.parseBody(body.toString().getBytes(StandardCharsets.UTF_8));
        return response;
    }

    private static JSONObject params(MtopRequest request) {
        JSONObject params = new JSONObject();
        try {
            String data = request.getData();
            if (data != null && data.trim().length() > 0) {
                params = new JSONObject(data);
            }
            if (request.dataParams != null) {
                for (java.util.Map.Entry<String, String> e : request.dataParams.entrySet()) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        } catch (JSONException e) {
            try {
                params.put("", request.getData());
            } catch (JSONException ignored) {
            }
        }
        return params;
    }

    private static JSONObject answer(File dir, String api, String version, String service) throws JSONException {
        File file = new File(dir, api + "#" + service + ".json");
        if (service.isEmpty() || !file.isFile()) {
            file = new File(dir, api + "@" + version + ".json");
        }
        if (!file.isFile()) {
            file = new File(dir, api + ".json");
        }
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    private static synchronized void record(File dir, Request request) {
        try (OutputStream out = new FileOutputStream(new File(dir, "requests.jsonl"), true)) {
            JSONObject line = new JSONObject();
            line.put("api", request.api);
            line.put("v", request.version);
            line.put("method", request.method);
            line.put("params", request.params);
            out.write((line.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException ignored) {
            // the folder is the run's; an unwritable one only loses the log, not the answer
        }
    }
}
