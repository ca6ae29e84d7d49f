/*
 * Describes one space: its file, its raw allocated-size string, its device kind and the DSIs
 * placed in it. getDetail extends the inherited detail text with a usage summary and then lists
 * each DSI with its size. The used part comes from SymDSI.getAllocateSize and the total from
 * getSizeKB.
 */
package com.fc2.blog68.symfoware.struct.analysis;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * データ空間
 *
 */
public class SymSpace extends SymStructAbstract {

    private String fileName = null;
    private String allocateSize = null;
    private String deviceKind = null;

    private Map<String, SymDSI> includeDSI = new LinkedHashMap<>();

    public SymSpace(String name) {
        setName(name);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAllocateSize() {
        return allocateSize;
    }

    public void setAllocateSize(String allocateSize) {
        this.allocateSize = allocateSize;
    }

    public String getDeviceKind() {
        return deviceKind;
    }

    public void setDeviceKind(String deviceKind) {
        this.deviceKind = deviceKind;
    }

    public void addDSI(SymDSI dsi) {
        // 同名のDSIが既にある場合は追加しない
        if (includeDSI.containsKey(dsi.getName())) {
            return;
        }
        this.includeDSI.put(dsi.getName(), dsi);
    }

    public Map<String, SymDSI> getIncludeDSI() {
        return includeDSI;
    }

    @Override
    public String getDetail() {

        // The DSI lines are built first because the used total they sum must appear in the header
        // that precedes them.
        StringBuilder children = new StringBuilder();
        long childAllcateSize = 0;
        for (SymDSI dsi : includeDSI.values()) {
            children.append("\n");
            children.append(dsi.getName());
            children.append(" [");
            long size = dsi.getAllocateSize();
            childAllcateSize += size;
            children.append(size);
            children.append(" K Byte]");
        }

        StringBuilder base = new StringBuilder(super.getDetail());
        base.append("\n\n");
        base.append("total : ");
        // The total is printed as the raw string with its unit, while used and free are in
        // kilobytes.
        base.append(allocateSize);
        base.append(" / used : ");
        base.append(childAllcateSize);
        base.append(" (K Byte) / free : ");
        // For example, allocateSize "10(M byte)" is 10240 KB; with DSIs of 4096 and 1024 KB, used
        // is 5120 and free is 5120. Free goes negative if the DSIs sum to more than the space.
        base.append(getSizeKB() - childAllcateSize);
        base.append(" (K Byte)\n\n");
        base.append(children);

        return base.toString();
    }

    /**
     * サイズ文字列からKB数字として取得する
     *
     * @return KB単位のサイズ（M byteの場合は*1024した値）
     */
    public long getSizeKB() {

        if (allocateSize.endsWith("(K byte)")) {
            return Long.parseLong(allocateSize.replaceAll("\\(K byte\\)", ""));
        } else if (allocateSize.endsWith("(M byte)")) {
            return Long.parseLong(allocateSize.replaceAll("\\(M byte\\)", "")) * 1024;
        } else {
            throw new IllegalArgumentException("単位の解析に失敗しました：" + allocateSize);
        }
    }
}
