/*
 * Part of the stand-in for the app's servers (see StandInServer): the EDU server (edu_api/) —
 * series detail with episodes, recommendations, search suggestions (name or pinyin initials),
 * search results, package pages, categories, and exams: questions for members who hold the exam
 * right, attempts with a time limit, scoring of submitted answers, the member's best result.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static server.StandInServer.BASE;
import static server.StandInServer.obj;

class Edu {

    private final StandInServer s;
    private final State state;
    private final Catalogue cat;

    Edu(StandInServer server) {
        s = server;
        state = server.state;
        cat = server.catalogue;
        String p = "edu_api/";
        s.get(p + "category!getCategoryList", BASE, r -> {
            JsonArray list = new JsonArray();
            for (Catalogue.Nav nav : cat.navigation) list.add(obj("categoryCode", nav.code, "categoryName", nav.name));
            return list;
        });
        s.get(p + "seriesInfo!getSeriesInfoByCode", BASE, this::detail);
        s.get(p + "commodityList!getRecommendList", BASE, this::recommend);
        s.get(p + "tips!getListInfo", BASE, this::suggest);
        s.get(p + "v1/seriesList!education", BASE, this::search);
        s.get(p + "packageInfo!getPackageInfoByCode", BASE, this::packageInfo);
        s.get(p + "examintion/getInfo", BASE, this::exam);
        s.get(p + "answer/getAnswerInfo", BASE, this::answerInfo);
        s.post(p + "answer/insertAnswer", BASE, this::submit);
    }

    private Catalogue.Series series(StandInServer.Req r, String param) throws StandInServer.Fail {
        Catalogue.Series series = cat.series(r.need(param, "课程编码为空"));
        if (series == null) throw new StandInServer.Fail("E0000131", "课程不存在");
        return series;
    }

    /** The series with its episodes; a movie URL is relative to the media address (AppConstant.ALIYUNAddress). */
    private Object detail(StandInServer.Req r) throws Exception {
        Catalogue.Series series = series(r, "productCode");
        JsonArray programs = new JsonArray();
        for (int i = 0; i < series.episodes.size(); i++) {
            JsonArray movies = new JsonArray();
            movies.add(obj("movieUrl", series.programCode(i) + ".mp4"));
            programs.add(obj("programCode", series.programCode(i), "programName", series.episodes.get(i).name,
                    "movieList", movies));
        }
        return obj("productCode", series.productCode, "seriesCode", series.seriesCode, "seriesName", series.seriesName,
                "description", series.description, "actorDisplay", series.actorDisplay, "programType", series.programType,
                "pictureurl1", StandInServer.img(r, series.productCode), "pictureurl3", StandInServer.img(r, series.productCode),
                "programList", programs);
    }

    private JsonObject listItem(StandInServer.Req r, Catalogue.Series series) {
        return obj("productName", series.seriesName, "pictureUrl3", StandInServer.img(r, series.productCode),
                "action", "OPEN_DETAIL", "productCode", series.productCode, "eduTags", Oms.tags(series.tags));
    }

    /** Other series: those sharing a package with this one first. */
    private Object recommend(StandInServer.Req r) throws Exception {
        Catalogue.Series current = cat.series(r.q("productCode"));
        List<Catalogue.Series> near = new ArrayList<>();
        List<Catalogue.Series> rest = new ArrayList<>();
        for (Catalogue.Series each : cat.series) {
            if (each == current) continue;
            boolean shares = false;
            if (current != null) {
                for (Catalogue.Pkg pkg : cat.packagesOf(current)) shares |= pkg.series.contains(each.seriesCode);
            }
            (shares ? near : rest).add(each);
        }
        near.addAll(rest);
        JsonArray list = new JsonArray();
        for (Catalogue.Series each : Ums.page(near, r.qi("pageNum", 1), r.qi("pageLimit", 6))) list.add(listItem(r, each));
        return obj("listInfo", list);
    }

    private static boolean matches(Catalogue.Series series, String keyword) {
        String k = keyword.toLowerCase();
        return series.seriesName.toLowerCase().contains(k) || series.pinyin.contains(k)
                || series.actorDisplay.contains(keyword) || series.description.contains(keyword);
    }

    /** Suggestions while typing: series names matching the text or starting with the pinyin initials. */
    private Object suggest(StandInServer.Req r) throws Exception {
        String keyword = r.q("pinyin").toLowerCase();
        int limit = r.qi("limit", 10);
        JsonArray list = new JsonArray();
        if (!keyword.isEmpty()) {
            for (Catalogue.Series series : cat.series) {
                if (list.size() >= limit) break;
                if (series.seriesName.toLowerCase().contains(keyword) || series.pinyin.startsWith(keyword)) {
                    list.add(obj("key", series.seriesName));
                }
            }
        }
        return obj("listInfo", list);
    }

    /** Series (a series list: the app opens each as a detail) whose name, pinyin initials, teacher or description hold the keyword (values). */
    private Object search(StandInServer.Req r) throws Exception {
        String keyword = r.q("values");
        List<JsonObject> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (Catalogue.Series series : cat.series) {
                if (matches(series, keyword)) found.add(listItem(r, series));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : Ums.page(found, r.qi("pageNum", 1), r.qi("pageLimit", 20))) list.add(o);
        return obj("listInfo", list);
    }

    /** A package page: description, tags and its courses; pages count from 0 here. */
    private Object packageInfo(StandInServer.Req r) throws Exception {
        Catalogue.Pkg pkg = cat.pkg(r.need("packageCode", "产品包编码为空"));
        if (pkg == null) throw new StandInServer.Fail("E0000135", "产品包不存在");
        List<Catalogue.Series> all = new ArrayList<>();
        for (String code : pkg.series) {
            if (cat.series(code) != null) all.add(cat.series(code));
        }
        JsonArray list = new JsonArray();
        for (Catalogue.Series each : Ums.page(all, r.qi("pageNum", 0) + 1, r.qi("pageLimit", 20))) list.add(listItem(r, each));
        return obj("packageDescription", pkg.description, "eduTags", Oms.tags(pkg.tags), "listInfo", list);
    }

    /* ---------------- exams ---------------- */

    private Catalogue.Exam examOf(String assetCode) throws StandInServer.Fail {
        Catalogue.Exam exam = cat.examFor(assetCode);
        if (exam == null) throw new StandInServer.Fail("E0000141", "暂无考试");
        return exam;
    }

    private boolean examRight(State.Member m, Catalogue.Exam exam) {
        Catalogue.Series series = cat.series(exam.assetCode);
        return series != null ? state.rights(m.code, series, null).exam : state.rights(m.code, null, cat.pkg(exam.assetCode)).exam;
    }

    /**
     * The exam paper. Without examinCode/answerId a new attempt starts; with those of an attempt
     * still open it goes on with the time left; anything else answers isChange (start again).
     */
    private Object exam(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        Catalogue.Exam exam = examOf(r.need("assetCode", "资产编码为空"));
        if (!examRight(m, exam)) throw new StandInServer.Fail("E0000142", "请先购买考试");
        String examinCode = r.q("examinCode");
        String answerId = r.q("answerId");
        State.Attempt attempt = null;
        boolean change = false;
        if (!examinCode.isEmpty() || !answerId.isEmpty()) {
            attempt = state.attempts.get(answerId);
            change = !examinCode.equals(exam.id) || attempt == null || attempt.submitted
                    || !attempt.memberCode.equals(m.code) || !attempt.examId.equals(exam.id);
        }
        if (change) {
            // The app drops a paper without questions, so the notice carries the questions too.
            JsonArray list = new JsonArray();
            list.add(paper(exam, true, exam.examTime, "", ""));
            return list;
        }
        if (attempt == null) {
            attempt = new State.Attempt();
            attempt.answerId = state.next("A");
            attempt.memberCode = m.code;
            attempt.examId = exam.id;
            attempt.assetCode = exam.assetCode;
            attempt.startMs = state.now();
            state.attempts.put(attempt.answerId, attempt);
        }
        long surplus = Math.max(0, exam.examTime - (state.now() - attempt.startMs) / 1000);
        JsonArray list = new JsonArray();
        list.add(paper(exam, false, surplus, State.format(attempt.startMs), attempt.answerId));
        return list;
    }

    /** The paper as TestSubjectData, without the right answers. */
    private static JsonObject paper(Catalogue.Exam exam, boolean change, long surplus, String startTime, String answerId) {
        JsonArray questions = new JsonArray();
        for (int i = 0; i < exam.questions.size(); i++) {
            Catalogue.Question q = exam.questions.get(i);
            JsonArray options = new JsonArray();
            for (Catalogue.Option o : q.options) options.add(obj("key", o.key, "value", o.value));
            questions.add(obj("number", i + 1, "type", q.type, "name", q.name, "score", q.score, "options", options));
        }
        return obj("isChange", change, "surplusTime", surplus, "describtion", exam.describtion, "id", exam.id,
                "showName", exam.showName, "examTime", exam.examTime, "answerStartTime", startTime,
                "answerId", answerId, "questions", questions);
    }

    private Object answerInfo(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        Catalogue.Exam exam = cat.examFor(r.q("assetCode"));
        if (exam == null) return obj("isPass", false, "examCode", "", "examName", "", "score", 0);
        State.Attempt best = state.best(m.code, exam.id);
        return obj("isPass", best != null && best.pass, "examCode", exam.id, "examName", exam.showName,
                "score", best == null ? 0 : best.score);
    }

    /** "B,A," and "A,B" are the same answer. */
    private static String normal(String answer) {
        List<String> keys = new ArrayList<>();
        for (String k : (answer == null ? "" : answer).split(",")) {
            if (!k.trim().isEmpty()) keys.add(k.trim().toUpperCase());
        }
        String[] sorted = keys.toArray(new String[0]);
        Arrays.sort(sorted);
        return String.join(",", sorted);
    }

    private Object submit(StandInServer.Req r) throws Exception {
        JsonObject body = r.json();
        State.Member m = state.memberByToken(r.token());
        if (m == null && body.has("memberCode")) m = state.members.get(body.get("memberCode").getAsString());
        if (m == null) throw new StandInServer.Fail("E0000401", "请先登录");
        State.Attempt attempt = body.has("answerId") ? state.attempts.get(body.get("answerId").getAsString()) : null;
        String examCode = body.has("examCode") ? body.get("examCode").getAsString() : "";
        if (attempt == null || attempt.submitted || !attempt.memberCode.equals(m.code) || !attempt.examId.equals(examCode)) {
            throw new StandInServer.Fail("E0000143", "考试已失效，请重新考试");
        }
        Catalogue.Exam exam = examOf(attempt.assetCode);
        String[] given = new String[exam.questions.size()];
        if (body.has("answers") && body.get("answers").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject();
                int number = a.has("number") ? a.get("number").getAsInt() : 0;
                if (number >= 1 && number <= given.length && a.has("answer") && !a.get("answer").isJsonNull()) {
                    given[number - 1] = a.get("answer").getAsString();
                }
            }
        }
        JsonArray answers = new JsonArray();
        int score = 0, right = 0;
        for (int i = 0; i < given.length; i++) {
            Catalogue.Question q = exam.questions.get(i);
            boolean ok = given[i] != null && !normal(given[i]).isEmpty() && normal(given[i]).equals(normal(q.answer));
            if (ok) {
                score += q.score;
                right++;
            }
            answers.add(obj("number", i + 1, "answer", given[i] == null ? "" : normal(given[i]),
                    "rightAnswer", normal(q.answer), "isTrue", ok));
        }
        attempt.submitted = true;
        attempt.score = score;
        attempt.countTrue = right;
        attempt.pass = score >= exam.passScore;
        attempt.answerTime = Math.min(exam.examTime, (state.now() - attempt.startMs + 999) / 1000);
        return obj("countScore", score, "countTrue", right, "countSize", given.length, "answerTime", attempt.answerTime,
                "isPass", attempt.pass, "pass", attempt.pass, "answers", answers);
    }
}
