/*
 * Shared base for analysed structure objects: keeps a name, creator and created date, and renders
 * them as text for the detail view.
 */
package com.fc2.blog68.symfoware.struct.analysis;

/**
 * 構造オブジェクト 共通定義<br>
 *
 * 名前・作成者・作成日を持ち、詳細表示用の文字列を作成する
 */
public abstract class SymStructAbstract {

    private String name = null;

    // 作成者
    private String creator = null;

    // 作成日
    private String createdDate = null;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * 詳細表示用の文字列を取得する
     *
     * @return 「項目名 : 値」を1行ずつ並べた文字列
     */
    public String getDetail() {
        // Each field goes on its own line, joined by LF with no trailing newline; a field that was
        // never set appears as the text null, since StringBuilder appends a null String that way.
        StringBuilder sb = new StringBuilder();
        sb.append("name : ");
        sb.append(name);
        sb.append("\ncreator : ");
        sb.append(creator);
        sb.append("\ncreated date : ");
        sb.append(createdDate);
        return sb.toString();
    }
}
