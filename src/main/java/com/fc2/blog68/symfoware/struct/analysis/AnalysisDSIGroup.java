/*
 * Collects AnalysisDSI entries both in insertion order and in a map keyed by name plus subtype, so
 * a caller can fetch the DATA, BASE and INDEX entries for one DSI name. add fills both
 * collections.
 */
package com.fc2.blog68.symfoware.struct.analysis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * データ空間（Symfoware 内部データストラクチャ・インスタンス）定義（解析）グループ クラス<br>
 *
 * DSIを名前とサブタイプ（DATA・BASE・INDEX）ごとに保持する
 *
 */
public class AnalysisDSIGroup {

    private List<AnalysisDSI> dsiGroup = new ArrayList<>();
    private Map<String, AnalysisDSI> dsiGroupMap = new LinkedHashMap<>();

    /**
     * 最大行数計算対象DSIグループを追加する
     *
     * @param dsi 追加対象
     */
    public void add(AnalysisDSI dsi) {
        dsiGroup.add(dsi);
        // The key is the name, "-" and the subtype, so a DSI named X with subtype DATA is stored
        // under "X-DATA". A later add with the same name and subtype replaces the mapped entry,
        // while the list keeps both.
        dsiGroupMap.put(dsi.getName() + "-" + dsi.getSubType(), dsi);
    }

    /**
     * 最大行数計算対象のDSIグルーブを取得する
     *
     * @return 最大行数計算対象のDSIグルーブ
     */
    public List<AnalysisDSI> getDSIGroup() {
        return dsiGroup;
    }

    /**
     * 指定名のDATA・BASE・INDEX DSIを、存在するものだけ取得する
     *
     * @param name DSI名
     * @return 該当するDSIの一覧
     */
    public List<AnalysisDSI> get(String name) {

        // The result is always ordered DATA, BASE, INDEX whatever the add order, and it is empty
        // when none of the three keys exists.
        List<AnalysisDSI> list = new ArrayList<>();
        if (dsiGroupMap.containsKey(name + "-DATA")) {
            list.add(dsiGroupMap.get(name + "-DATA"));
        }

        if (dsiGroupMap.containsKey(name + "-BASE")) {
            list.add(dsiGroupMap.get(name + "-BASE"));
        }

        if (dsiGroupMap.containsKey(name + "-INDEX")) {
            list.add(dsiGroupMap.get(name + "-INDEX"));
        }

        return list;
    }

    /**
     * 最大行数計算対象のDATA DSIを取得する
     *
     * @return 最大行数計算対象のDATA DSI
     */
    public AnalysisDSI getData(String name) {
        // Returns null when no DATA entry was added for this name; getBase and getIndex behave the
        // same for their subtypes.
        return dsiGroupMap.get(name + "-DATA");
    }

    /**
     * 最大行数計算対象のBASE DSIを取得する
     *
     * @return 最大行数計算対象のBASE DSI
     */
    public AnalysisDSI getBase(String name) {
        return dsiGroupMap.get(name + "-BASE");
    }

    /**
     * 最大行数計算対象のINDEX DSIを取得する
     *
     * @return 最大行数計算対象のINDEX DSI
     */
    public AnalysisDSI getIndex(String name) {
        return dsiGroupMap.get(name + "-INDEX");
    }
}
