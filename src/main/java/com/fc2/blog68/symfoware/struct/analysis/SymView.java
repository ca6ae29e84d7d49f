/*
 * Adds to the common table definition the view's defining condition, its WITH CHECK OPTION setting
 * and whether it is updatable, all kept as strings as given.
 */
package com.fc2.blog68.symfoware.struct.analysis;

/**
 * ビュー定義
 *
 */
public class SymView extends SymTableAbstract {

    // ビューの定義条件
    private String conditionOfView = null;

    // WITH CHECK OPTIONの指定
    private String withCheckOption = null;

    // 更新可能ビューかどうか
    private String updatableView = null;

    /**
     * Only the name is set; the three view fields stay null until their setters are called.
     */
    public SymView(String name) {
        setName(name);
    }

    public void setConditionOfView(String conditionOfView) {
        this.conditionOfView = conditionOfView;
    }

    public String getConditionOfView() {
        return conditionOfView;
    }

    public void setWithCheckOption(String withCheckOption) {
        this.withCheckOption = withCheckOption;
    }

    public String getWithCheckOption() {
        return withCheckOption;
    }

    public void setUpdatableView(String updatableView) {
        this.updatableView = updatableView;
    }

    public String getUpdatableView() {
        return updatableView;
    }
}
