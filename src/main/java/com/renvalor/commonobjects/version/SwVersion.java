/*
 * Holds a four-part version number (major.minor.revision.build), parses it from dotted text,
 * orders versions part by part and formats it back to text. fromString fills the parts from left
 * to right. compareTo decides equals and every greater/lesser/between check. hashCode mixes the
 * same four parts, so versions that are equal by compareTo also hash equally. The atSame* checks
 * build on each other, so each one also requires every higher part to match.
 */
package com.renvalor.commonobjects.version;

import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;

import java.util.StringTokenizer;

public class SwVersion implements IVersion {

    /**
     * All parts start at 0, and fromString relies on this: any part the text does not supply stays
     * 0.
     */
    public SwVersion()
    {

    }

    /**
     * The build part is 0, so new SwVersion(1, 2, 3) equals 1.2.3.0.
     */
    public SwVersion(int major, int minor, int revision)
    {
        this(major, minor, revision, 0);
    }

    public SwVersion(int major, int minor, int revision, int build)
    {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
        this.build = build;
    }

    @Override
    public int getMajor() {
        return major;
    }

    @Override
    public int getMinor() {
        return minor;
    }

    @Override
    public int getRevision() {
        return revision;
    }

    @Override
    public int getBuild() {
        return build;
    }

    public static IVersion fromString(String ver, errorInfo ei) {
        SwVersion res;

        res = new SwVersion();
        StringTokenizer tokenizer = new StringTokenizer(ver, ".");

        int n = tokenizer.countTokens();

        for (int index = 0; index < n; index++) {
            String str = tokenizer.nextToken();
            switch (index) {
                case 0:
                    try {
                        res.major = Integer.parseInt(str);
                    } catch (Exception exc) {
                        ei.addError(exc);
                        return res;
                    }
                    break;

                case 1:
                    try {
                        res.minor = Integer.parseInt(str);
                    } catch (Exception exc) {
                        ei.addError(exc);
                        return res;
                    }
                    break;

                case 2:
                    try {
                        res.revision = Integer.parseInt(str);
                    } catch (Exception exc) {
                        ei.addError(exc);
                        return res;
                    }
                    break;

                case 3:
                    try {
                        res.build = Integer.parseInt(str);
                    } catch (Exception exc) {
                        ei.addError(exc);
                        return res;
                    }
                    break;
            }
        }
        return res;
    }

    /**
     * Uses a local errorInfo and logs any parse error under the "SwVersion" tag, but still returns
     * the partly parsed version, so callers cannot tell success from failure.
     */
    public static IVersion fromString(String ver) {
        IVersion res;
        errorInfo ei;

        ei = new errorInfo();
        res = fromString(ver, ei);
        if (!ei.isAllOk())
            Logger.Log("SwVersion", ei);
        return res;
    }

    public static IVersion zero() {
        return new SwVersion(0, 0, 0, 0);
    }
    public static IVersion max() {
        return new SwVersion(99, 99, 99, 0);
    }

    @Override
    public int compareTo(IVersion o) {
        int res;

        res = major - o.getMajor();
        if (res == 0) {
            res = minor - o.getMinor();
            if (res == 0) {
                res = revision - o.getRevision();
                if (res == 0)
                    res = build - o.getBuild();
            }
        }
        return res;
    }

    @Override
    public boolean equals(Object that) {
        // Accepts any IVersion, not just SwVersion, and compares only the four numeric parts.
        return (that instanceof IVersion) && (compareTo((IVersion) that) == 0);
    }

    @Override
    public int hashCode() {
        int res = major;
        res = 31 * res + minor;
        res = 31 * res + revision;
        res = 31 * res + build;
        return res;
    }

    @Override
    public boolean atSameMajor(IVersion that) {
        return major == that.getMajor();
    }

    @Override
    public boolean atSameMinor(IVersion that) {
        return atSameMajor(that) && (minor == that.getMinor());
    }

    @Override
    public boolean atSameRevision(IVersion that) {
        return atSameMinor(that) && (revision == that.getRevision());
    }

    @Override
    public boolean atSameBuild(IVersion that) {
        return atSameRevision(that) && (build == that.getBuild());
    }

    @Override
    public boolean isGreaterThan(IVersion that) {
        return compareTo(that) > 0;
    }

    @Override
    public boolean isGreaterEqualThan(IVersion that) {
        return compareTo(that) >= 0;
    }

    @Override
    public boolean isLesserThan(IVersion that) {
        return compareTo(that) < 0;
    }

    @Override
    public boolean isLesserEqualThan(IVersion that) {
        return compareTo(that) <= 0;
    }

    /**
     * Both bounds are inclusive here, while isBetween below excludes both, so a version equal to
     * min passes this check but fails isBetween.
     */
    @Override
    public boolean isBetweenEqual(IVersion min, IVersion max) {
        return isLesserEqualThan(max) && isGreaterEqualThan(min);
    }

    @Override
    public boolean isBetween(IVersion min, IVersion max) {
        return isLesserThan(max) && isGreaterThan(min);
    }

    /**
     * The arguments are passed in the order major, minor, revision, build, so a format string
     * picks parts with %1$d to %4$d and may leave some out, such as "%1$d.%2$d".
     */
    @Override
    public String toString(String format) {
        return String.format(format, major, minor, revision, build);
    }

    @Override
    public String toString() {
        return toString("%1$d.%2$d.%3$d.%4$d");
    }

    /**
     * Returns a new instance with build 0 and leaves this one unchanged.
     */
    @Override
    public IVersion withoutBuild() {
        return new SwVersion(major, minor, revision);
    }

    /**
     * These fields are not final because fromString writes them directly after the no-argument
     * constructor runs.
     */
    protected int major;
    protected int minor;
    protected int revision;
    protected int build;
}
