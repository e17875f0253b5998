/*
 * Holds two identifier strings, normalizing null to empty in the two-argument constructor, and
 * renders them as text where the second line appears only when the second identifier is non-empty.
 */
package app.evronia;

import android.text.TextUtils;

public final class EvroniaInfo {
    public String evroniaId;
    public String evronia3Id;

    /**
     * Delegates with two empty strings, so a default instance reports isEmpty as true.
     */
    public EvroniaInfo() {
        this("", "");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Evronia:");
        sb.append(this.evroniaId);
        // For ids "a" and "" this yields "Evronia:a"; for "a" and "b" it yields "Evronia:a" then a
        // newline and "Evronia3:b".
        sb.append(TextUtils.isEmpty(this.evronia3Id) ? "" : "\nEvronia3:" + this.evronia3Id);
        return sb.toString();
    }

    public String getEvroniaId() {
        return this.evroniaId;
    }

    public String getEvronia3Id() {
        return this.evronia3Id;
    }

    public EvroniaInfo(String evroniaId, String evronia3Id) {
        this.evroniaId = evroniaId == null ? "" : evroniaId;
        this.evronia3Id = evronia3Id == null ? "" : evronia3Id;
    }

    public boolean isEmpty() {
        // Null is checked again because the public fields can be reassigned after construction;
        // true only when both are null or empty.
        return (this.evroniaId == null || this.evroniaId.isEmpty()) && (this.evronia3Id == null || this.evronia3Id.isEmpty());
    }

    public void setEvroniaToken(String evroniaToken) {
    }

    public String getEvroniaCode() {
        // Returns the same field as getEvroniaId.
        return this.evroniaId;
    }

    public String getEvronia3Code() {
        return this.evronia3Id;
    }
}
