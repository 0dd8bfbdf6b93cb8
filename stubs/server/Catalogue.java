/*
 * Part of the stand-in for the app's servers (see StandInServer): the catalogue the servers
 * answer from (navigation, series and episodes, packages and prices, exams, coupon kinds, the
 * upgrade entry), read from catalogue.json.
 */
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Sample data, loaded once; field names follow catalogue.json. */
public class Catalogue {

    /** Where the file is looked for when no path is given (working directory = project root). */
    public static final String DEFAULT_PATH = "stubs/server/catalogue.json";

    public String serviceComboCode;
    public String serviceGroupCode;
    public String serviceType;
    public String agentCode;
    public String agentName;
    public String domainCode;
    /** Seconds between report heartbeats. */
    public int heartTime;
    /** Seconds a pre-order stays payable. */
    public int preOrderSeconds;
    /** Seconds an SMS code stays valid. */
    public int verifyCodeSeconds;
    /** Seconds a certificate application stays under review. */
    public int certReviewSeconds;
    public int imPeriod;
    public int imDuration;
    public Upgrade upgrade;
    public List<String> avatars = new ArrayList<>();
    public List<Nav> navigation = new ArrayList<>();
    /** Recommend boxes by boxType: series codes. */
    public Map<String, List<String>> boxes = Collections.emptyMap();
    public List<Series> series = new ArrayList<>();
    public List<Pkg> packages = new ArrayList<>();
    public List<Exam> exams = new ArrayList<>();
    public List<CouponDict> couponDicts = new ArrayList<>();

    public static class Upgrade {
        public int type;
        public String versionSeq;
        public String versionName;
        public int urgentStatus;
        public String description;
        /** File name of the package served under /upgrade/. */
        public String file;
    }

    public static class Nav {
        public String code;
        public String name;
        public List<Section> sections = new ArrayList<>();
    }

    public static class Section {
        public String name;
        public int width;
        public int height;
        public int styleType;
        /** Series or package codes. */
        public List<String> items;
        /** Or: every series of this package. */
        public String packageCode;
        /** "hot": most watched first. */
        public String order;
        /** Then: items that open an app page by its action. */
        public List<Link> links;
    }

    public static class Link {
        public String name;
        public String action;
    }

    public static class Series {
        public String seriesCode;
        public String productCode;
        public String seriesName;
        /** Pinyin initials (lower case) for the suggestion search. */
        public String pinyin;
        public String description;
        public String actorDisplay;
        public String programType;
        public List<String> tags = new ArrayList<>();
        /** Episodes free to watch before buying. */
        public int free;
        /** Single-course price (watch right). */
        public Price price;
        /** Course-with-exam price (watch and exam right), when the series has an exam. */
        public Price exam;
        public List<Episode> episodes = new ArrayList<>();

        public String programCode(int index) {
            return productCode + "_" + String.format("%02d", index + 1);
        }
    }

    public static class Episode {
        public String name;
        public int seconds;
    }

    /** One price policy. chargeType2: 0 hour, 1 day, 2 month, 3 week, 4 quarter, 5 year. */
    public static class Price {
        public String policyCode;
        public String policyName;
        public String description;
        public int price;
        public int discountPrice;
        public int chargeType2;
        public int duration;
        /** 0: watch; 1: watch and exam. */
        public int policyRightType;
    }

    public static class Pkg {
        public String packageCode;
        public String packageName;
        public String description;
        public List<String> tags = new ArrayList<>();
        public List<String> series = new ArrayList<>();
        public List<Price> pricing = new ArrayList<>();
    }

    public static class Exam {
        public String id;
        /** Series (assetType 2) or package (assetType 4) the exam belongs to. */
        public String assetCode;
        public int assetType;
        public String showName;
        public String describtion;
        /** Seconds. */
        public long examTime;
        public int passScore;
        public List<Question> questions = new ArrayList<>();
    }

    public static class Question {
        /** Contains 单选, 多选 or 判断. */
        public String type;
        public String name;
        public int score;
        public List<Option> options = new ArrayList<>();
        /** Right keys, comma separated. */
        public String answer;
    }

    public static class Option {
        public String key;
        public String value;
    }

    public static class CouponDict {
        public String couponDictCode;
        public String type;
        public int denomination;
        public int monetaryLimits;
        public int validDays;
        /** "newMember", "birthday" or "" (granted by hand). */
        public String grant;
    }

    /** A price policy with the asset it sells: assetType 0 = series, 1 = package. */
    public static class Policy {
        public final Price price;
        public final int assetType;
        public final String assetCode;
        public final String assetName;
        public final String seriesCode;

        Policy(Price price, int assetType, String assetCode, String assetName, String seriesCode) {
            this.price = price;
            this.assetType = assetType;
            this.assetCode = assetCode;
            this.assetName = assetName;
            this.seriesCode = seriesCode;
        }
    }

    public static Catalogue load(String path) throws IOException {
        Path file = Paths.get(path == null ? DEFAULT_PATH : path);
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Catalogue catalogue = new Gson().fromJson(reader, Catalogue.class);
            if (catalogue == null) throw new IOException("empty catalogue " + file);
            return catalogue;
        }
    }

    /** By series code or product code. */
    public Series series(String code) {
        if (code == null) return null;
        for (Series s : series) {
            if (code.equals(s.seriesCode) || code.equals(s.productCode)) return s;
        }
        return null;
    }

    public Pkg pkg(String code) {
        if (code == null) return null;
        for (Pkg p : packages) {
            if (code.equals(p.packageCode)) return p;
        }
        return null;
    }

    /** Packages that hold the series. */
    public List<Pkg> packagesOf(Series s) {
        List<Pkg> list = new ArrayList<>();
        for (Pkg p : packages) {
            if (p.series.contains(s.seriesCode)) list.add(p);
        }
        return list;
    }

    public Exam examFor(String assetCode) {
        Series s = series(assetCode);
        String code = s != null ? s.seriesCode : assetCode;
        for (Exam e : exams) {
            if (e.assetCode.equals(code)) return e;
        }
        return null;
    }

    public CouponDict couponDict(String code) {
        for (CouponDict d : couponDicts) {
            if (d.couponDictCode.equals(code)) return d;
        }
        return null;
    }

    /** Finds a policy by its code anywhere in the catalogue. */
    public Policy policy(String policyCode) {
        if (policyCode == null) return null;
        for (Series s : series) {
            if (s.price != null && policyCode.equals(s.price.policyCode)) {
                return new Policy(s.price, 0, s.productCode, s.seriesName, s.seriesCode);
            }
            if (s.exam != null && policyCode.equals(s.exam.policyCode)) {
                return new Policy(s.exam, 0, s.productCode, s.seriesName, s.seriesCode);
            }
        }
        for (Pkg p : packages) {
            for (Price price : p.pricing) {
                if (policyCode.equals(price.policyCode)) {
                    return new Policy(price, 1, p.packageCode, p.packageName, "");
                }
            }
        }
        return null;
    }
}
