/*
 * Stores one space assignment of a DSI as raw strings and converts its size text to kilobytes for
 * SymDSI's totals.
 */
package com.fc2.blog68.symfoware.struct.analysis;

/**
 * データ空間（Symfoware 内部データストラクチャ・インスタンス）割り当て情報クラス
 *
 * 1DSIに対する割り当て数分、1つずつ持っている
 */
public class SymDSIAllocation {

    /** スペース名 */
    private String space = null;

    /** 割り当てサイズ */
    private String size = null;
    /** スペースの割り当て状態 */
    private String status = null;

    public SymDSIAllocation(String space, String size, String status) {
        this.space = space;
        this.size = size;
        this.status = status;
    }

    public String getSpace() {
        return space;
    }

    public String getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    /**
     * サイズ文字列からKB数字として取得する
     *
     * @return KB単位のサイズ（M byteの場合は*1024した値）
     */
    public long getSizeKB() {

        // The number must be followed directly by "(K byte)" or "(M byte)": "512(K byte)" gives
        // 512 and "2(M byte)" gives 2048. Any other suffix throws IllegalArgumentException, and
        // leftover text such as a space makes Long.parseLong throw NumberFormatException.
        if (size.endsWith("(K byte)")) {
            return Long.parseLong(size.replaceAll("\\(K byte\\)", ""));
        } else if (size.endsWith("(M byte)")) {
            return Long.parseLong(size.replaceAll("\\(M byte\\)", "")) * 1024;
        } else {
            throw new IllegalArgumentException("単位の解析に失敗しました：" + size);
        }
    }
}
