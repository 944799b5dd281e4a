package com.renvalor.hrremotedatalib;

import static org.junit.Assert.assertEquals;

import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.hrprotobuf.courses.CoursesEnums;

import org.junit.Test;

import seling.gestione_corsi.service_model.EnelGestioneCorsi;

/**
 * The course stamps' values as ProtobufConverters hands them between the app's enums and the
 * course service's messages: every source and direction goes there and back unchanged, and a
 * value the service does not know stays unrecognised.
 */
public class CourseConvertersTest {

    @Test
    public void courseStampValuesGoThereAndBack() {
        // Every course stamp source survives a round trip to the service's enum and back.
        for (CoursesEnums.CourseStampSource source : new CoursesEnums.CourseStampSource[]{
                CoursesEnums.CourseStampSource.SourceToken, CoursesEnums.CourseStampSource.SourceApp, CoursesEnums.CourseStampSource.SourceServerSELESTA})
            assertEquals(source, ProtobufConverters.parse(ProtobufConverters.parse(source)));
        // SourceServerSELESTA goes to the service as WEBAPP.
        assertEquals(EnelGestioneCorsi.RegMode.WEBAPP, ProtobufConverters.parse(CoursesEnums.CourseStampSource.SourceServerSELESTA));
        assertEquals(CommonEnums.StampDirection.DirectionExit, ProtobufConverters.parse(ProtobufConverters.parse(CommonEnums.StampDirection.DirectionExit)));
        assertEquals(CoursesEnums.CourseType.CourseExternal, ProtobufConverters.parse(EnelGestioneCorsi.CourseType.EXTERNAL));
        // An unrecognised direction stays UNRECOGNIZED rather than falling back to a known reg
        // type.
        assertEquals(EnelGestioneCorsi.RegType.UNRECOGNIZED, ProtobufConverters.parse(CommonEnums.StampDirection.UNRECOGNIZED));
    }
}
