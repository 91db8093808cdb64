/*
 * Holds one file entry parsed from XML by Simple XML: an optional File element whose child
 * elements NAME, FPATH, SIZE, TIMECODE, TIME and ATTR fill the nested FileBean. Every element is
 * marked required=false, so a missing element leaves its field at the Java default instead of
 * failing the parse.
 */
package com.lornenex.dvr.control.entity;

import org.simpleframework.xml.Element;

public class DvrFileInfo {

    /**
     * When the XML has no File element, getFile returns null, so callers must check it before
     * reading any file field.
     */
    @Element(name = "File", required = false)
    private FileBean File;

    public FileBean getFile() {
        return File;
    }

    public void setFile(FileBean File) {
        this.File = File;
    }

    public static class FileBean {

        @Override
        public String toString() {
            return "{" +
                    "NAME='" + NAME + '\'' +
                    ", FPATH='" + FPATH + '\'' +
                    ", SIZE=" + SIZE +
                    ", TIMECODE=" + TIMECODE +
                    ", TIME='" + TIME + '\'' +
                    ", ATTR=" + ATTR +
                    '}';
        }

        @Element(name = "NAME", required = false)
        private String NAME;
        @Element(name = "FPATH", required = false)
        private String FPATH;
        /**
         * SIZE, TIMECODE and ATTR are primitives, so a missing element reads as 0, which cannot be
         * told apart from an explicit 0. A missing NAME, FPATH or TIME reads as null.
         */
        @Element(name = "SIZE", required = false)
        private long SIZE;
        @Element(name = "TIMECODE", required = false)
        private long TIMECODE;
        @Element(name = "TIME", required = false)
        private String TIME;
        @Element(name = "ATTR", required = false)
        private int ATTR;

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getFPATH() {
            return FPATH;
        }

        public void setFPATH(String FPATH) {
            this.FPATH = FPATH;
        }

        public long getSIZE() {
            return SIZE;
        }

        public void setSIZE(long SIZE) {
            this.SIZE = SIZE;
        }

        public long getTIMECODE() {
            return TIMECODE;
        }

        public void setTIMECODE(long TIMECODE) {
            this.TIMECODE = TIMECODE;
        }

        public String getTIME() {
            return TIME;
        }

        public void setTIME(String TIME) {
            this.TIME = TIME;
        }

        public int getATTR() {
            return ATTR;
        }

        public void setATTR(int ATTR) {
            this.ATTR = ATTR;
        }
    }
}
