package com.renvalor.commoninterfaces.version;

import androidx.annotation.NonNull;

/**
 * This interface describe a complete version schema for a generic component, made of major, minor,
 * revision and build.
 */
public interface IVersion extends Comparable<IVersion>
{
    /**
     * Components of a major.minor.revision.build version; comparison goes through Comparable.
     */
    int getBuild();
    int getRevision();
    int getMinor();
    int getMajor();
    boolean atSameBuild(IVersion v);
    boolean atSameRevision(IVersion v);
    boolean atSameMinor(IVersion v);
    boolean atSameMajor(IVersion v);
    /**
     * Returns a version with the build dropped, useful when only major, minor and revision should
     * be compared.
     */
    IVersion withoutBuild();
    boolean isGreaterThan(IVersion v);
    boolean isLesserThan(IVersion v);
    boolean isGreaterEqualThan(IVersion v);
    boolean isLesserEqualThan(IVersion v);
    /**
     * isBetween excludes the bounds, isBetweenEqual includes them.
     */
    boolean isBetween(IVersion lesser, IVersion greater);
    boolean isBetweenEqual(IVersion lesser, IVersion greater);
    String toString(String format);

    @NonNull
    @Override String toString();

}
