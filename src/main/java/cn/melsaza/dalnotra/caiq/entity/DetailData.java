/*
 * Read-only model of a series: its codes, name, description, actor text, program type, two picture
 * URLs and its programs. Each program holds a list of movie URLs. Only ProgramListBean and
 * MovieListBean implement Serializable, so a program list can be passed in an Intent but a whole
 * DetailData cannot.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A series with its programs (edu seriesInfo!getSeriesInfoByCode).
 */
public class DetailData {
    private String productCode;
    private String seriesCode;
    private String seriesName;
    private String description;
    private String actorDisplay;
    private String programType;
    private String pictureurl1;
    private String pictureurl3;
    /**
     * Null when the reply has no programs. getProgramList returns the stored reference itself, so
     * a caller that edits the list changes this object.
     */
    private List<ProgramListBean> programList;

    public String getProductCode() {
        return productCode;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getDescription() {
        return description;
    }

    public String getActorDisplay() {
        return actorDisplay;
    }

    public String getProgramType() {
        return programType;
    }

    public String getPictureurl1() {
        return pictureurl1;
    }

    public String getPictureurl3() {
        return pictureurl3;
    }

    public List<ProgramListBean> getProgramList() {
        return programList;
    }

    /**
     * One program of the series; serializable because the list is passed in an Intent.
     */
    public static class ProgramListBean implements Serializable {
        private String programCode;
        private String programName;
        /**
         * MovieListBean must stay Serializable as well. Otherwise serializing a ProgramListBean
         * whose movieList has entries fails with NotSerializableException.
         */
        private List<MovieListBean> movieList;

        public String getProgramCode() {
            return programCode;
        }

        public String getProgramName() {
            return programName;
        }

        public List<MovieListBean> getMovieList() {
            return movieList;
        }

        public static class MovieListBean implements Serializable {
            private String movieUrl;

            public String getMovieUrl() {
                return movieUrl;
            }
        }
    }
}
