/*
 * Holds the analysis figures for one DSI as strings and derives an estimated usage rate and a
 * maximum row count from them. The setters must fill count, inPer, page and usedNowPer before
 * guessUsedPer or guessMaxRowCount is first called. Both of those go through guessPer, which
 * parses these strings and caches the result in the guessPer field.
 */
package com.fc2.blog68.symfoware.struct.analysis;

/**
 * データ空間（Symfoware 内部データストラクチャ・インスタンス）定義（解析）クラス<br>
 *
 * 1DSIに対する分析情報を持っている
 */
public class AnalysisDSI {

    private SymDSI dsi = null;

    private String type = null;
    private String subType = null;
    private String count = null;
    private String inPer = null;
    private String usedPer = null;
    private String page = null;
    private String usedNowPer = null;

    /**
     * Cache for guessPer, where -1 means not yet computed. Once it is set, later setter calls no
     * longer change the rate or the row count.
     */
    private double guessPer = -1;

    public AnalysisDSI(SymDSI dsi) {
        this.dsi = dsi;
    }

    public String getName() {
        return dsi.getName();
    }

    public SymDSI getDSI() {
        return dsi;
    }

    /**
     * 件数と推定使用率から、該当DSIの最大行数を推定する。
     *
     * @return 推定最大行数（推定使用率が0の場合は-1）
     */
    public int guessMaxRowCount() {
        double guessPer = guessPer();
        if (guessPer == 0) {
            return -1;
        } else {
            // Scales the row count by 100 over the rate and rounds up. For example, count "1000"
            // with a rate of 53.0 gives 100000 / 53 = 1886.8, returned as 1887.
            return (int) Math.ceil((Double.parseDouble(count) * 100) / guessPer);
        }
    }

    /**
     * DSIの推定使用率を取得する。
     *
     * @return 推定使用率（最大100）
     */
    public double guessUsedPer() {
        return guessPer();
    }

    // 初回のみ計算し、結果をフィールドに保持する
    private double guessPer() {

        if (guessPer != -1) {
            return guessPer;
        }

        // Each value has any "%" removed and must then be a plain integer, or Integer.parseInt
        // throws NumberFormatException. The local usedPer is read from usedNowPer, not from the
        // usedPer field.
        int total = Integer.parseInt(page.replaceAll("%", ""));
        int recordPer = Integer.parseInt(inPer.replaceAll("%", ""));
        int usedPer = Integer.parseInt(usedNowPer.replaceAll("%", ""));

        // For example, page "10", inPer "50%" and usedNowPer "30%" give (50 * 10 + 30) / 10 =
        // 53.0.
        guessPer = ((double) (recordPer * total) + usedPer) / total;
        if (guessPer > 100d) {
            guessPer = 100d;
        }

        return guessPer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getInPer() {
        return inPer;
    }

    public void setInPer(String inPer) {
        this.inPer = inPer;
    }

    public String getUsedPer() {
        return usedPer;
    }

    public void setUsedPer(String usedPer) {
        this.usedPer = usedPer;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getUsedNowPer() {
        return usedNowPer;
    }

    public void setUsedNowPer(String usedNowPer) {
        this.usedNowPer = usedNowPer;
    }
}
