/*
 * Part of the stand-in for the app's servers (see StandInServer): the device report server
 * (v4/device/report), which DataReport posts JSON to. Reports are kept in State; the reply
 * carries the heartbeat period (seconds) and the server time (seconds), as ResultBean reads them.
 */
package server;

import com.google.gson.JsonParser;

import static server.StandInServer.RAW;
import static server.StandInServer.obj;

class Report {

    Report(StandInServer s) {
        s.post("v4/device/report", RAW, r -> {
            String body = r.text();
            try {
                JsonParser.parseString(body).getAsJsonObject();
            } catch (Exception e) {
                throw new StandInServer.Fail("E0000101", "上报数据格式错误");
            }
            s.state.reports.add(body);
            return obj("retCode", StandInServer.OK, "heartTime", s.catalogue.heartTime,
                    "serverTimestamp", s.state.now() / 1000);
        });
    }
}
