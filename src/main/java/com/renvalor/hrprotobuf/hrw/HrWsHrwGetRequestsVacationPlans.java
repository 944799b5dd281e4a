package com.renvalor.hrprotobuf.hrw;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.renvalor.commonprotobuf.WebServiceResponses;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class HrWsHrwGetRequestsVacationPlans {
    private HrWsHrwGetRequestsVacationPlans() {}
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descr;
    }

    private static Descriptors.FileDescriptor
            descr;
    private static final Descriptors.Descriptor internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_Target_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_Target_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansResponse_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansResponse_fieldAccessorTable;

    static {
        String[] descriptorData = {
                "\n2hr/hrw/hr_ws_hrw_get_requests_vacation_plans.proto\u0012\u001bcom.renvalor.hrprotobuf.hrw\u001a\u001ccommon/date_time_types.proto\u001a\"common/web_service_responses.proto\u001a\u0014hr/hr_employee.proto\u001a\u0018hr/hrw/hr_hrw_data.proto\"\u009d\u0003\n$HRWGetRequestsVacationPlansParameter\u0012\u0011\n\tapi_level\u0018\u0001 \u0001(\u0005\u0012Y\n\u0007targets\u0018\u0002 \u0003(\u000b2H.com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter.Target\u001a\u0086\u0002\n\u0006Target\u0012H\n\rvacation_plan\u0018\u0001 \u0001(\u000b21.com.renvalor.hrprotobuf.hrw.HRWVacationPlanIdent\u0012:\n\bemployee\u0018\u0002 \u0001(\u000b2(.com.renvalor.hrprotobuf.HREmployeeIdent\u0012;\n\u000bstart_month\u0018\u0003 \u0001(\u000b2&.com.renvalor.commonprotobuf.YearMonth\u00129\n\tend_month\u0018\u0004 \u0001(\u000b2&.com.renvalor.commonprotobuf.YearMonth\"\u0099\u0002\n#HRWGetRequestsVacationPlansResponse\u0012D\n\bresponse\u0018\u0001 \u0001(\u000b22.com.renvalor.commonprotobuf.WebServiceResponseCrc\u0012V\n\u000frequest_headers\u0018\u001e \u0003(\u000b2=.com.renvalor.hrprotobuf.hrw.HRWVacationPlanRequestHeadRecord\u0012T\n\rrequest_items\u0018\u001f \u0003(\u000b2=.com.renvalor.hrprotobuf.hrw.HRWVacationPlanRequestItemRecordB>\n\u001bcom.renvalor.hrprotobuf.hrw\u00aa\u0002\u001bcom.renvalor.hrprotobuf.hrw\u00ba\u0002\0b\u0006proto3"
        };

        descr = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        com.renvalor.commonprotobuf.DateTimeTypes.getDescriptor(),
                        com.renvalor.commonprotobuf.WebServiceResponses.getDescriptor(),
                        com.renvalor.hrprotobuf.HrEmployee.getDescriptor(),
                        com.renvalor.hrprotobuf.hrw.HrHrwData.getDescriptor(),
                });
        internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_descriptor,
                new String[]{"ApiLevel", "Targets",});
        internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_Target_descriptor =
                internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_descriptor
                        .getNestedTypes().get(0);
        internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_Target_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_Target_descriptor,
                        new String[]{"VacationPlan", "Employee", "StartMonth", "EndMonth",});
        internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansResponse_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansResponse_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansResponse_descriptor,
                        new String[]{"Response", "RequestHeaders", "RequestItems",});
        com.renvalor.commonprotobuf.DateTimeTypes.getDescriptor();
        com.renvalor.commonprotobuf.WebServiceResponses.getDescriptor();
        com.renvalor.hrprotobuf.HrEmployee.getDescriptor();
        com.renvalor.hrprotobuf.hrw.HrHrwData.getDescriptor();
    }

    /**
     * Protobuf type {@code com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter}
     */
    public static final class HRWGetRequestsVacationPlansParameter extends GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter)
            HRWGetRequestsVacationPlansParameterOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use HRWGetRequestsVacationPlansParameter.newBuilder() to construct.
        private HRWGetRequestsVacationPlansParameter(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private HRWGetRequestsVacationPlansParameter() {
            targets_ = java.util.Collections.emptyList();
        }

        @Override
        @SuppressWarnings({"unused"})
        protected Object newInstance(
                UnusedPrivateParameter unused) {
            return new HRWGetRequestsVacationPlansParameter();
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        private HRWGetRequestsVacationPlansParameter(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            apiLevel_ = input.readInt32();

                            break;
                        }
                        case 18: {
                            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                                targets_ = new java.util.ArrayList<Target>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            targets_.add(
                                    input.readMessage(Target.parser(), extensionRegistry));
                            break;
                        }
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                if (((mutable_bitField0_ & 0x00000001) != 0)) {
                    targets_ = java.util.Collections.unmodifiableList(targets_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            HRWGetRequestsVacationPlansParameter.class, Builder.class);
        }

        public interface TargetOrBuilder extends
                // @@protoc_insertion_point(interface_extends:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter.Target)
                MessageOrBuilder {

            /**
             * Returns true if the `vacation_plan` field is set.
             */
            boolean hasVacationPlan();

            /**
             * The `vacation_plan` field.
             */
            com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent getVacationPlan();

            /**
             * The `vacation_plan` field.
             */
            com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdentOrBuilder getVacationPlanOrBuilder();

            /**
             * Returns true if the `employee` field is set.
             */
            boolean hasEmployee();

            /**
             * The `employee` field.
             */
            com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent getEmployee();

            /**
             * The `employee` field.
             */
            com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdentOrBuilder getEmployeeOrBuilder();

            /**
             * Returns true if the `start_month` field is set.
             */
            boolean hasStartMonth();

            /**
             * The `start_month` field.
             */
            com.renvalor.commonprotobuf.DateTimeTypes.YearMonth getStartMonth();

            /**
             * The `start_month` field.
             */
            com.renvalor.commonprotobuf.DateTimeTypes.YearMonthOrBuilder getStartMonthOrBuilder();

            /**
             * Returns true if the `end_month` field is set.
             */
            boolean hasEndMonth();

            /**
             * The `end_month` field.
             */
            com.renvalor.commonprotobuf.DateTimeTypes.YearMonth getEndMonth();

            /**
             * The `end_month` field.
             */
            com.renvalor.commonprotobuf.DateTimeTypes.YearMonthOrBuilder getEndMonthOrBuilder();
        }

        public static final class Target extends GeneratedMessageV3 implements
                // @@protoc_insertion_point(message_implements:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter.Target)
                TargetOrBuilder {
            private static final long serialVersionUID = 0L;

            // Use Target.newBuilder() to construct.
            private Target(GeneratedMessageV3.Builder<?> builder) {
                super(builder);
            }

            private Target() {
            }

            @Override
            @SuppressWarnings({"unused"})
            protected Object newInstance(
                    UnusedPrivateParameter unused) {
                return new Target();
            }

            @Override
            public final UnknownFieldSet
            getUnknownFields() {
                return this.unknownFields;
            }

            private Target(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                this();
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.newBuilder();
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent.Builder subBuilder = null;
                                if (vacationPlan_ != null) {
                                    subBuilder = vacationPlan_.toBuilder();
                                }
                                vacationPlan_ = input.readMessage(com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(vacationPlan_);
                                    vacationPlan_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 18: {
                                com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent.Builder subBuilder = null;
                                if (employee_ != null) {
                                    subBuilder = employee_.toBuilder();
                                }
                                employee_ = input.readMessage(com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(employee_);
                                    employee_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 26: {
                                com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.Builder subBuilder = null;
                                if (startMonth_ != null) {
                                    subBuilder = startMonth_.toBuilder();
                                }
                                startMonth_ = input.readMessage(com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(startMonth_);
                                    startMonth_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 34: {
                                com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.Builder subBuilder = null;
                                if (endMonth_ != null) {
                                    subBuilder = endMonth_.toBuilder();
                                }
                                endMonth_ = input.readMessage(com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(endMonth_);
                                    endMonth_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            default: {
                                if (!parseUnknownField(
                                        input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (java.io.IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                }
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_Target_descriptor;
            }

            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_Target_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Target.class, Builder.class);
            }

            public static final int VACATION_PLAN_FIELD_NUMBER = 1;
            private com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent vacationPlan_;

            /**
             * Returns true if the `vacation_plan` field is set.
             */
            @Override
            public boolean hasVacationPlan() {
                return vacationPlan_ != null;
            }

            /**
             * The `vacation_plan` field.
             */
            @Override
            public com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent getVacationPlan() {
                return vacationPlan_ == null ? com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent.getDefaultInstance() : vacationPlan_;
            }

            /**
             * The `vacation_plan` field.
             */
            @Override
            public com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdentOrBuilder getVacationPlanOrBuilder() {
                return getVacationPlan();
            }

            public static final int EMPLOYEE_FIELD_NUMBER = 2;
            private com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent employee_;

            /**
             * Returns true if the `employee` field is set.
             */
            @Override
            public boolean hasEmployee() {
                return employee_ != null;
            }

            /**
             * The `employee` field.
             */
            @Override
            public com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent getEmployee() {
                return employee_ == null ? com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent.getDefaultInstance() : employee_;
            }

            /**
             * The `employee` field.
             */
            @Override
            public com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdentOrBuilder getEmployeeOrBuilder() {
                return getEmployee();
            }

            public static final int START_MONTH_FIELD_NUMBER = 3;
            private com.renvalor.commonprotobuf.DateTimeTypes.YearMonth startMonth_;

            /**
             * Returns true if the `start_month` field is set.
             */
            @Override
            public boolean hasStartMonth() {
                return startMonth_ != null;
            }

            /**
             * The `start_month` field.
             */
            @Override
            public com.renvalor.commonprotobuf.DateTimeTypes.YearMonth getStartMonth() {
                return startMonth_ == null ? com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.getDefaultInstance() : startMonth_;
            }

            /**
             * The `start_month` field.
             */
            @Override
            public com.renvalor.commonprotobuf.DateTimeTypes.YearMonthOrBuilder getStartMonthOrBuilder() {
                return getStartMonth();
            }

            public static final int END_MONTH_FIELD_NUMBER = 4;
            private com.renvalor.commonprotobuf.DateTimeTypes.YearMonth endMonth_;

            /**
             * Returns true if the `end_month` field is set.
             */
            @Override
            public boolean hasEndMonth() {
                return endMonth_ != null;
            }

            /**
             * The `end_month` field.
             */
            @Override
            public com.renvalor.commonprotobuf.DateTimeTypes.YearMonth getEndMonth() {
                return endMonth_ == null ? com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.getDefaultInstance() : endMonth_;
            }

            /**
             * The `end_month` field.
             */
            @Override
            public com.renvalor.commonprotobuf.DateTimeTypes.YearMonthOrBuilder getEndMonthOrBuilder() {
                return getEndMonth();
            }

            private byte memoizedIsInitialized = -1;

            @Override
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) {
                    return true;
                }
                if (isInitialized == 0) {
                    return false;
                }

                memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public void writeTo(CodedOutputStream output)
                    throws java.io.IOException {
                if (vacationPlan_ != null) {
                    output.writeMessage(1, getVacationPlan());
                }
                if (employee_ != null) {
                    output.writeMessage(2, getEmployee());
                }
                if (startMonth_ != null) {
                    output.writeMessage(3, getStartMonth());
                }
                if (endMonth_ != null) {
                    output.writeMessage(4, getEndMonth());
                }
                unknownFields.writeTo(output);
            }

            @Override
            public int getSerializedSize() {
                int size = memoizedSize;
                if (size != -1) {
                    return size;
                }

                size = 0;
                if (vacationPlan_ != null) {
                    size += CodedOutputStream
                            .computeMessageSize(1, getVacationPlan());
                }
                if (employee_ != null) {
                    size += CodedOutputStream
                            .computeMessageSize(2, getEmployee());
                }
                if (startMonth_ != null) {
                    size += CodedOutputStream
                            .computeMessageSize(3, getStartMonth());
                }
                if (endMonth_ != null) {
                    size += CodedOutputStream
                            .computeMessageSize(4, getEndMonth());
                }
                size += unknownFields.getSerializedSize();
                memoizedSize = size;
                return size;
            }

            @Override
            public boolean equals(final Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof Target)) {
                    return super.equals(obj);
                }
                Target other = (Target) obj;

                if (hasVacationPlan() != other.hasVacationPlan()) return false;
                if (hasVacationPlan()) {
                    if (!getVacationPlan()
                            .equals(other.getVacationPlan())) return false;
                }
                if (hasEmployee() != other.hasEmployee()) return false;
                if (hasEmployee()) {
                    if (!getEmployee()
                            .equals(other.getEmployee())) return false;
                }
                if (hasStartMonth() != other.hasStartMonth()) return false;
                if (hasStartMonth()) {
                    if (!getStartMonth()
                            .equals(other.getStartMonth())) return false;
                }
                if (hasEndMonth() != other.hasEndMonth()) return false;
                if (hasEndMonth()) {
                    if (!getEndMonth()
                            .equals(other.getEndMonth())) return false;
                }
                if (!unknownFields.equals(other.unknownFields)) return false;
                return true;
            }

            @Override
            public int hashCode() {
                if (memoizedHashCode != 0) {
                    return memoizedHashCode;
                }
                int hash = 41;
                hash = (19 * hash) + getDescriptor().hashCode();
                if (hasVacationPlan()) {
                    hash = (37 * hash) + VACATION_PLAN_FIELD_NUMBER;
                    hash = (53 * hash) + getVacationPlan().hashCode();
                }
                if (hasEmployee()) {
                    hash = (37 * hash) + EMPLOYEE_FIELD_NUMBER;
                    hash = (53 * hash) + getEmployee().hashCode();
                }
                if (hasStartMonth()) {
                    hash = (37 * hash) + START_MONTH_FIELD_NUMBER;
                    hash = (53 * hash) + getStartMonth().hashCode();
                }
                if (hasEndMonth()) {
                    hash = (37 * hash) + END_MONTH_FIELD_NUMBER;
                    hash = (53 * hash) + getEndMonth().hashCode();
                }
                hash = (29 * hash) + unknownFields.hashCode();
                memoizedHashCode = hash;
                return hash;
            }

            public static Target parseFrom(
                    ByteBuffer data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Target parseFrom(
                    ByteBuffer data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Target parseFrom(
                    ByteString data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Target parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Target parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static Target parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static Target parseFrom(InputStream input)
                    throws java.io.IOException {
                return GeneratedMessageV3
                        .parseWithIOException(PARSER, input);
            }

            public static Target parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return GeneratedMessageV3
                        .parseWithIOException(PARSER, input, extensionRegistry);
            }

            public static Target parseDelimitedFrom(InputStream input)
                    throws java.io.IOException {
                return GeneratedMessageV3
                        .parseDelimitedWithIOException(PARSER, input);
            }

            public static Target parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return GeneratedMessageV3
                        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
            }

            public static Target parseFrom(
                    CodedInputStream input)
                    throws java.io.IOException {
                return GeneratedMessageV3
                        .parseWithIOException(PARSER, input);
            }

            public static Target parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return GeneratedMessageV3
                        .parseWithIOException(PARSER, input, extensionRegistry);
            }

            @Override
            public Builder newBuilderForType() {
                return newBuilder();
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(Target prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            @Override
            public Builder toBuilder() {
                return this == DEFAULT_INSTANCE
                        ? new Builder() : new Builder().mergeFrom(this);
            }

            @Override
            protected Builder newBuilderForType(
                    BuilderParent parent) {
                Builder builder = new Builder(parent);
                return builder;
            }

            /**
             * Protobuf type {@code com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter.Target}
             */
            public static final class Builder extends
                    GeneratedMessageV3.Builder<Builder> implements
                    // @@protoc_insertion_point(builder_implements:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter.Target)
                    TargetOrBuilder {
                public static final Descriptors.Descriptor
                getDescriptor() {
                    return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_Target_descriptor;
                }

                @Override
                protected FieldAccessorTable
                internalGetFieldAccessorTable() {
                    return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_Target_fieldAccessorTable
                            .ensureFieldAccessorsInitialized(
                                    Target.class, Builder.class);
                }

                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private Builder(
                        BuilderParent parent) {
                    super(parent);
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                    if (Target.alwaysUseFieldBuilders) {
                    }
                }

                @Override
                public Builder clear() {
                    super.clear();
                    if (vacationPlanBuilder_ == null) {
                        vacationPlan_ = null;
                    } else {
                        vacationPlan_ = null;
                        vacationPlanBuilder_ = null;
                    }
                    if (employeeBuilder_ == null) {
                        employee_ = null;
                    } else {
                        employee_ = null;
                        employeeBuilder_ = null;
                    }
                    if (startMonthBuilder_ == null) {
                        startMonth_ = null;
                    } else {
                        startMonth_ = null;
                        startMonthBuilder_ = null;
                    }
                    if (endMonthBuilder_ == null) {
                        endMonth_ = null;
                    } else {
                        endMonth_ = null;
                        endMonthBuilder_ = null;
                    }
                    return this;
                }

                @Override
                public Descriptors.Descriptor
                getDescriptorForType() {
                    return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_Target_descriptor;
                }

                @Override
                public Target getDefaultInstanceForType() {
                    return Target.getDefaultInstance();
                }

                @Override
                public Target build() {
                    Target result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                @Override
                public Target buildPartial() {
                    Target result = new Target(this);
                    if (vacationPlanBuilder_ == null) {
                        result.vacationPlan_ = vacationPlan_;
                    } else {
                        result.vacationPlan_ = vacationPlanBuilder_.build();
                    }
                    if (employeeBuilder_ == null) {
                        result.employee_ = employee_;
                    } else {
                        result.employee_ = employeeBuilder_.build();
                    }
                    if (startMonthBuilder_ == null) {
                        result.startMonth_ = startMonth_;
                    } else {
                        result.startMonth_ = startMonthBuilder_.build();
                    }
                    if (endMonthBuilder_ == null) {
                        result.endMonth_ = endMonth_;
                    } else {
                        result.endMonth_ = endMonthBuilder_.build();
                    }
                    onBuilt();
                    return result;
                }

                @Override
                public Builder clone() {
                    return super.clone();
                }

                @Override
                public Builder setField(
                        Descriptors.FieldDescriptor field,
                        Object value) {
                    return super.setField(field, value);
                }

                @Override
                public Builder clearField(
                        Descriptors.FieldDescriptor field) {
                    return super.clearField(field);
                }

                @Override
                public Builder clearOneof(
                        Descriptors.OneofDescriptor oneof) {
                    return super.clearOneof(oneof);
                }

                @Override
                public Builder setRepeatedField(
                        Descriptors.FieldDescriptor field,
                        int index, Object value) {
                    return super.setRepeatedField(field, index, value);
                }

                @Override
                public Builder addRepeatedField(
                        Descriptors.FieldDescriptor field,
                        Object value) {
                    return super.addRepeatedField(field, value);
                }

                @Override
                public Builder mergeFrom(Message other) {
                    if (other instanceof Target) {
                        return mergeFrom((Target) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                public Builder mergeFrom(Target other) {
                    if (other == Target.getDefaultInstance()) return this;
                    if (other.hasVacationPlan()) {
                        mergeVacationPlan(other.getVacationPlan());
                    }
                    if (other.hasEmployee()) {
                        mergeEmployee(other.getEmployee());
                    }
                    if (other.hasStartMonth()) {
                        mergeStartMonth(other.getStartMonth());
                    }
                    if (other.hasEndMonth()) {
                        mergeEndMonth(other.getEndMonth());
                    }
                    this.mergeUnknownFields(other.unknownFields);
                    onChanged();
                    return this;
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }

                @Override
                public Builder mergeFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
                    Target parsedMessage = null;
                    try {
                        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (Target) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

                private com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent vacationPlan_;
                private SingleFieldBuilderV3<com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent, com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent.Builder, com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdentOrBuilder> vacationPlanBuilder_;

                /**
                 * Returns true if the `vacation_plan` field is set.
                 */
                public boolean hasVacationPlan() {
                    return vacationPlanBuilder_ != null || vacationPlan_ != null;
                }

                /**
                 * The `vacation_plan` field.
                 */
                public com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent getVacationPlan() {
                    if (vacationPlanBuilder_ == null) {
                        return vacationPlan_ == null ? com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent.getDefaultInstance() : vacationPlan_;
                    } else {
                        return vacationPlanBuilder_.getMessage();
                    }
                }

                /**
                 * The `vacation_plan` field.
                 */
                public Builder setVacationPlan(com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent value) {
                    if (vacationPlanBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        vacationPlan_ = value;
                        onChanged();
                    } else {
                        vacationPlanBuilder_.setMessage(value);
                    }

                    return this;
                }

                /**
                 * The `vacation_plan` field.
                 */
                public Builder setVacationPlan(
                        com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent.Builder builderForValue) {
                    if (vacationPlanBuilder_ == null) {
                        vacationPlan_ = builderForValue.build();
                        onChanged();
                    } else {
                        vacationPlanBuilder_.setMessage(builderForValue.build());
                    }

                    return this;
                }

                /**
                 * The `vacation_plan` field.
                 */
                public Builder mergeVacationPlan(com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent value) {
                    if (vacationPlanBuilder_ == null) {
                        if (vacationPlan_ != null) {
                            vacationPlan_ =
                                    com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent.newBuilder(vacationPlan_).mergeFrom(value).buildPartial();
                        } else {
                            vacationPlan_ = value;
                        }
                        onChanged();
                    } else {
                        vacationPlanBuilder_.mergeFrom(value);
                    }

                    return this;
                }

                /**
                 * The `vacation_plan` field.
                 */
                public Builder clearVacationPlan() {
                    if (vacationPlanBuilder_ == null) {
                        vacationPlan_ = null;
                        onChanged();
                    } else {
                        vacationPlan_ = null;
                        vacationPlanBuilder_ = null;
                    }

                    return this;
                }

                /**
                 * The `vacation_plan` field.
                 */
                public com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent.Builder getVacationPlanBuilder() {

                    onChanged();
                    return getVacationPlanFieldBuilder().getBuilder();
                }

                /**
                 * The `vacation_plan` field.
                 */
                public com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdentOrBuilder getVacationPlanOrBuilder() {
                    if (vacationPlanBuilder_ != null) {
                        return vacationPlanBuilder_.getMessageOrBuilder();
                    } else {
                        return vacationPlan_ == null ?
                                com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent.getDefaultInstance() : vacationPlan_;
                    }
                }

                /**
                 * The `vacation_plan` field.
                 */
                private SingleFieldBuilderV3<com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent, com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdent.Builder, com.renvalor.hrprotobuf.hrw.HrHrwData.HRWVacationPlanIdentOrBuilder>
                getVacationPlanFieldBuilder() {
                    if (vacationPlanBuilder_ == null) {
                        vacationPlanBuilder_ = new SingleFieldBuilderV3<>(getVacationPlan(), getParentForChildren(), isClean());
                        vacationPlan_ = null;
                    }
                    return vacationPlanBuilder_;
                }

                private com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent employee_;
                private SingleFieldBuilderV3<com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent, com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent.Builder, com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdentOrBuilder> employeeBuilder_;

                /**
                 * Returns true if the `employee` field is set.
                 */
                public boolean hasEmployee() {
                    return employeeBuilder_ != null || employee_ != null;
                }

                /**
                 * The `employee` field.
                 */
                public com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent getEmployee() {
                    if (employeeBuilder_ == null) {
                        return employee_ == null ? com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent.getDefaultInstance() : employee_;
                    } else {
                        return employeeBuilder_.getMessage();
                    }
                }

                /**
                 * The `employee` field.
                 */
                public Builder setEmployee(com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent value) {
                    if (employeeBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        employee_ = value;
                        onChanged();
                    } else {
                        employeeBuilder_.setMessage(value);
                    }

                    return this;
                }

                /**
                 * The `employee` field.
                 */
                public Builder setEmployee(
                        com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent.Builder builderForValue) {
                    if (employeeBuilder_ == null) {
                        employee_ = builderForValue.build();
                        onChanged();
                    } else {
                        employeeBuilder_.setMessage(builderForValue.build());
                    }

                    return this;
                }

                /**
                 * The `employee` field.
                 */
                public Builder mergeEmployee(com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent value) {
                    if (employeeBuilder_ == null) {
                        if (employee_ != null) {
                            employee_ =
                                    com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent.newBuilder(employee_).mergeFrom(value).buildPartial();
                        } else {
                            employee_ = value;
                        }
                        onChanged();
                    } else {
                        employeeBuilder_.mergeFrom(value);
                    }

                    return this;
                }

                /**
                 * The `employee` field.
                 */
                public Builder clearEmployee() {
                    if (employeeBuilder_ == null) {
                        employee_ = null;
                        onChanged();
                    } else {
                        employee_ = null;
                        employeeBuilder_ = null;
                    }

                    return this;
                }

                /**
                 * The `employee` field.
                 */
                public com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent.Builder getEmployeeBuilder() {

                    onChanged();
                    return getEmployeeFieldBuilder().getBuilder();
                }

                /**
                 * The `employee` field.
                 */
                public com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdentOrBuilder getEmployeeOrBuilder() {
                    if (employeeBuilder_ != null) {
                        return employeeBuilder_.getMessageOrBuilder();
                    } else {
                        return employee_ == null ?
                                com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent.getDefaultInstance() : employee_;
                    }
                }

                /**
                 * The `employee` field.
                 */
                private SingleFieldBuilderV3<com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent, com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdent.Builder, com.renvalor.hrprotobuf.HrEmployee.HREmployeeIdentOrBuilder>
                getEmployeeFieldBuilder() {
                    if (employeeBuilder_ == null) {
                        employeeBuilder_ = new SingleFieldBuilderV3<>(getEmployee(), getParentForChildren(), isClean());
                        employee_ = null;
                    }
                    return employeeBuilder_;
                }

                private com.renvalor.commonprotobuf.DateTimeTypes.YearMonth startMonth_;
                private SingleFieldBuilderV3<com.renvalor.commonprotobuf.DateTimeTypes.YearMonth, com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.Builder, com.renvalor.commonprotobuf.DateTimeTypes.YearMonthOrBuilder> startMonthBuilder_;

                /**
                 * Returns true if the `start_month` field is set.
                 */
                public boolean hasStartMonth() {
                    return startMonthBuilder_ != null || startMonth_ != null;
                }

                /**
                 * The `start_month` field.
                 */
                public com.renvalor.commonprotobuf.DateTimeTypes.YearMonth getStartMonth() {
                    if (startMonthBuilder_ == null) {
                        return startMonth_ == null ? com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.getDefaultInstance() : startMonth_;
                    } else {
                        return startMonthBuilder_.getMessage();
                    }
                }

                /**
                 * The `start_month` field.
                 */
                public Builder setStartMonth(com.renvalor.commonprotobuf.DateTimeTypes.YearMonth value) {
                    if (startMonthBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        startMonth_ = value;
                        onChanged();
                    } else {
                        startMonthBuilder_.setMessage(value);
                    }

                    return this;
                }

                /**
                 * The `start_month` field.
                 */
                public Builder setStartMonth(
                        com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.Builder builderForValue) {
                    if (startMonthBuilder_ == null) {
                        startMonth_ = builderForValue.build();
                        onChanged();
                    } else {
                        startMonthBuilder_.setMessage(builderForValue.build());
                    }

                    return this;
                }

                /**
                 * The `start_month` field.
                 */
                public Builder mergeStartMonth(com.renvalor.commonprotobuf.DateTimeTypes.YearMonth value) {
                    if (startMonthBuilder_ == null) {
                        if (startMonth_ != null) {
                            startMonth_ =
                                    com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.newBuilder(startMonth_).mergeFrom(value).buildPartial();
                        } else {
                            startMonth_ = value;
                        }
                        onChanged();
                    } else {
                        startMonthBuilder_.mergeFrom(value);
                    }

                    return this;
                }

                /**
                 * The `start_month` field.
                 */
                public Builder clearStartMonth() {
                    if (startMonthBuilder_ == null) {
                        startMonth_ = null;
                        onChanged();
                    } else {
                        startMonth_ = null;
                        startMonthBuilder_ = null;
                    }

                    return this;
                }

                /**
                 * The `start_month` field.
                 */
                public com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.Builder getStartMonthBuilder() {

                    onChanged();
                    return getStartMonthFieldBuilder().getBuilder();
                }

                /**
                 * The `start_month` field.
                 */
                public com.renvalor.commonprotobuf.DateTimeTypes.YearMonthOrBuilder getStartMonthOrBuilder() {
                    if (startMonthBuilder_ != null) {
                        return startMonthBuilder_.getMessageOrBuilder();
                    } else {
                        return startMonth_ == null ?
                                com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.getDefaultInstance() : startMonth_;
                    }
                }

                /**
                 * The `start_month` field.
                 */
                private SingleFieldBuilderV3<com.renvalor.commonprotobuf.DateTimeTypes.YearMonth, com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.Builder, com.renvalor.commonprotobuf.DateTimeTypes.YearMonthOrBuilder>
                getStartMonthFieldBuilder() {
                    if (startMonthBuilder_ == null) {
                        startMonthBuilder_ = new SingleFieldBuilderV3<>(getStartMonth(), getParentForChildren(), isClean());
                        startMonth_ = null;
                    }
                    return startMonthBuilder_;
                }

                private com.renvalor.commonprotobuf.DateTimeTypes.YearMonth endMonth_;
                private SingleFieldBuilderV3<com.renvalor.commonprotobuf.DateTimeTypes.YearMonth, com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.Builder, com.renvalor.commonprotobuf.DateTimeTypes.YearMonthOrBuilder> endMonthBuilder_;

                /**
                 * Returns true if the `end_month` field is set.
                 */
                public boolean hasEndMonth() {
                    return endMonthBuilder_ != null || endMonth_ != null;
                }

                /**
                 * The `end_month` field.
                 */
                public com.renvalor.commonprotobuf.DateTimeTypes.YearMonth getEndMonth() {
                    if (endMonthBuilder_ == null) {
                        return endMonth_ == null ? com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.getDefaultInstance() : endMonth_;
                    } else {
                        return endMonthBuilder_.getMessage();
                    }
                }

                /**
                 * The `end_month` field.
                 */
                public Builder setEndMonth(com.renvalor.commonprotobuf.DateTimeTypes.YearMonth value) {
                    if (endMonthBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        endMonth_ = value;
                        onChanged();
                    } else {
                        endMonthBuilder_.setMessage(value);
                    }

                    return this;
                }

                /**
                 * The `end_month` field.
                 */
                public Builder setEndMonth(
                        com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.Builder builderForValue) {
                    if (endMonthBuilder_ == null) {
                        endMonth_ = builderForValue.build();
                        onChanged();
                    } else {
                        endMonthBuilder_.setMessage(builderForValue.build());
                    }

                    return this;
                }

                /**
                 * The `end_month` field.
                 */
                public Builder mergeEndMonth(com.renvalor.commonprotobuf.DateTimeTypes.YearMonth value) {
                    if (endMonthBuilder_ == null) {
                        if (endMonth_ != null) {
                            endMonth_ =
                                    com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.newBuilder(endMonth_).mergeFrom(value).buildPartial();
                        } else {
                            endMonth_ = value;
                        }
                        onChanged();
                    } else {
                        endMonthBuilder_.mergeFrom(value);
                    }

                    return this;
                }

                /**
                 * The `end_month` field.
                 */
                public Builder clearEndMonth() {
                    if (endMonthBuilder_ == null) {
                        endMonth_ = null;
                        onChanged();
                    } else {
                        endMonth_ = null;
                        endMonthBuilder_ = null;
                    }

                    return this;
                }

                /**
                 * The `end_month` field.
                 */
                public com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.Builder getEndMonthBuilder() {

                    onChanged();
                    return getEndMonthFieldBuilder().getBuilder();
                }

                /**
                 * The `end_month` field.
                 */
                public com.renvalor.commonprotobuf.DateTimeTypes.YearMonthOrBuilder getEndMonthOrBuilder() {
                    if (endMonthBuilder_ != null) {
                        return endMonthBuilder_.getMessageOrBuilder();
                    } else {
                        return endMonth_ == null ?
                                com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.getDefaultInstance() : endMonth_;
                    }
                }

                /**
                 * The `end_month` field.
                 */
                private SingleFieldBuilderV3<com.renvalor.commonprotobuf.DateTimeTypes.YearMonth, com.renvalor.commonprotobuf.DateTimeTypes.YearMonth.Builder, com.renvalor.commonprotobuf.DateTimeTypes.YearMonthOrBuilder>
                getEndMonthFieldBuilder() {
                    if (endMonthBuilder_ == null) {
                        endMonthBuilder_ = new SingleFieldBuilderV3<>(getEndMonth(), getParentForChildren(), isClean());
                        endMonth_ = null;
                    }
                    return endMonthBuilder_;
                }

                @Override
                public final Builder setUnknownFields(
                        final UnknownFieldSet unknownFields) {
                    return super.setUnknownFields(unknownFields);
                }

                @Override
                public final Builder mergeUnknownFields(
                        final UnknownFieldSet unknownFields) {
                    return super.mergeUnknownFields(unknownFields);
                }

            }

            // @@protoc_insertion_point(class_scope:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter.Target)
            private static final Target DEFAULT_INSTANCE;

            static {
                DEFAULT_INSTANCE = new Target();
            }

            public static Target getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private static final Parser<Target>
                    PARSER = new AbstractParser<Target>() {
                @Override
                public Target parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new Target(input, extensionRegistry);
                }
            };

            public static Parser<Target> parser() {
                return PARSER;
            }

            @Override
            public Parser<Target> getParserForType() {
                return PARSER;
            }

            @Override
            public Target getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

        }

        public static final int API_LEVEL_FIELD_NUMBER = 1;
        private int apiLevel_;

        /**
         * Api level for the web service.
         */
        @Override
        public int getApiLevel() {
            return apiLevel_;
        }

        public static final int TARGETS_FIELD_NUMBER = 2;
        private List<Target> targets_;

        /**
         * The data on the target to retrieve.
         */
        @Override
        public List<Target> getTargetsList() {
            return targets_;
        }

        /**
         * The data on the target to retrieve.
         */
        @Override
        public List<? extends TargetOrBuilder>
        getTargetsOrBuilderList() {
            return targets_;
        }

        /**
         * The data on the target to retrieve.
         */
        @Override
        public int getTargetsCount() {
            return targets_.size();
        }

        /**
         * The data on the target to retrieve.
         */
        @Override
        public Target getTargets(int index) {
            return targets_.get(index);
        }

        /**
         * The data on the target to retrieve.
         */
        @Override
        public TargetOrBuilder getTargetsOrBuilder(
                int index) {
            return targets_.get(index);
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            if (apiLevel_ != 0) {
                output.writeInt32(1, apiLevel_);
            }
            for (int i = 0; i < targets_.size(); i++) {
                output.writeMessage(2, targets_.get(i));
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (apiLevel_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, apiLevel_);
            }
            for (int i = 0; i < targets_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(2, targets_.get(i));
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof HRWGetRequestsVacationPlansParameter)) {
                return super.equals(obj);
            }
            HRWGetRequestsVacationPlansParameter other = (HRWGetRequestsVacationPlansParameter) obj;

            if (getApiLevel()
                    != other.getApiLevel()) return false;
            if (!getTargetsList()
                    .equals(other.getTargetsList())) return false;
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + API_LEVEL_FIELD_NUMBER;
            hash = (53 * hash) + getApiLevel();
            if (getTargetsCount() > 0) {
                hash = (37 * hash) + TARGETS_FIELD_NUMBER;
                hash = (53 * hash) + getTargetsList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static HRWGetRequestsVacationPlansParameter parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HRWGetRequestsVacationPlansParameter parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HRWGetRequestsVacationPlansParameter parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HRWGetRequestsVacationPlansParameter parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HRWGetRequestsVacationPlansParameter parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HRWGetRequestsVacationPlansParameter parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HRWGetRequestsVacationPlansParameter parseFrom(InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static HRWGetRequestsVacationPlansParameter parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static HRWGetRequestsVacationPlansParameter parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static HRWGetRequestsVacationPlansParameter parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static HRWGetRequestsVacationPlansParameter parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static HRWGetRequestsVacationPlansParameter parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(HRWGetRequestsVacationPlansParameter prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                // @@protoc_insertion_point(builder_implements:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter)
                HRWGetRequestsVacationPlansParameterOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_descriptor;
            }

            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                HRWGetRequestsVacationPlansParameter.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (HRWGetRequestsVacationPlansParameter.alwaysUseFieldBuilders) {
                    getTargetsFieldBuilder();
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                apiLevel_ = 0;

                if (targetsBuilder_ == null) {
                    targets_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    targetsBuilder_.clear();
                }
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansParameter_descriptor;
            }

            @Override
            public HRWGetRequestsVacationPlansParameter getDefaultInstanceForType() {
                return HRWGetRequestsVacationPlansParameter.getDefaultInstance();
            }

            @Override
            public HRWGetRequestsVacationPlansParameter build() {
                HRWGetRequestsVacationPlansParameter result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public HRWGetRequestsVacationPlansParameter buildPartial() {
                HRWGetRequestsVacationPlansParameter result = new HRWGetRequestsVacationPlansParameter(this);
                result.apiLevel_ = apiLevel_;
                if (targetsBuilder_ == null) {
                    if (((bitField0_ & 0x00000001) != 0)) {
                        targets_ = java.util.Collections.unmodifiableList(targets_);
                        bitField0_ = (bitField0_ & ~0x00000001);
                    }
                    result.targets_ = targets_;
                } else {
                    result.targets_ = targetsBuilder_.build();
                }
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof HRWGetRequestsVacationPlansParameter) {
                    return mergeFrom((HRWGetRequestsVacationPlansParameter) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(HRWGetRequestsVacationPlansParameter other) {
                if (other == HRWGetRequestsVacationPlansParameter.getDefaultInstance())
                    return this;
                if (other.getApiLevel() != 0) {
                    setApiLevel(other.getApiLevel());
                }
                if (targetsBuilder_ == null) {
                    if (!other.targets_.isEmpty()) {
                        if (targets_.isEmpty()) {
                            targets_ = other.targets_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                        } else {
                            ensureTargetsIsMutable();
                            targets_.addAll(other.targets_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.targets_.isEmpty()) {
                        if (targetsBuilder_.isEmpty()) {
                            targetsBuilder_.dispose();
                            targetsBuilder_ = null;
                            targets_ = other.targets_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                            targetsBuilder_ =
                                    HRWGetRequestsVacationPlansParameter.alwaysUseFieldBuilders ?
                                            getTargetsFieldBuilder() : null;
                        } else {
                            targetsBuilder_.addAllMessages(other.targets_);
                        }
                    }
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                HRWGetRequestsVacationPlansParameter parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (HRWGetRequestsVacationPlansParameter) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            private int apiLevel_;

            /**
             * Api level for the web service.
             */
            @Override
            public int getApiLevel() {
                return apiLevel_;
            }

            /**
             * Api level for the web service.
             */
            public Builder setApiLevel(int value) {

                apiLevel_ = value;
                onChanged();
                return this;
            }

            /**
             * Api level for the web service.
             */
            public Builder clearApiLevel() {

                apiLevel_ = 0;
                onChanged();
                return this;
            }

            private List<Target> targets_ =
                    java.util.Collections.emptyList();

            private void ensureTargetsIsMutable() {
                if (!((bitField0_ & 0x00000001) != 0)) {
                    targets_ = new java.util.ArrayList<Target>(targets_);
                    bitField0_ |= 0x00000001;
                }
            }

            private RepeatedFieldBuilderV3<Target, Target.Builder, TargetOrBuilder> targetsBuilder_;

            /**
             * The data on the target to retrieve.
             */
            public List<Target> getTargetsList() {
                if (targetsBuilder_ == null) {
                    return java.util.Collections.unmodifiableList(targets_);
                } else {
                    return targetsBuilder_.getMessageList();
                }
            }

            /**
             * The data on the target to retrieve.
             */
            public int getTargetsCount() {
                if (targetsBuilder_ == null) {
                    return targets_.size();
                } else {
                    return targetsBuilder_.getCount();
                }
            }

            /**
             * The data on the target to retrieve.
             */
            public Target getTargets(int index) {
                if (targetsBuilder_ == null) {
                    return targets_.get(index);
                } else {
                    return targetsBuilder_.getMessage(index);
                }
            }

            /**
             * The data on the target to retrieve.
             */
            public Builder setTargets(
                    int index, Target value) {
                if (targetsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureTargetsIsMutable();
                    targets_.set(index, value);
                    onChanged();
                } else {
                    targetsBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * The data on the target to retrieve.
             */
            public Builder setTargets(
                    int index, Target.Builder builderForValue) {
                if (targetsBuilder_ == null) {
                    ensureTargetsIsMutable();
                    targets_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    targetsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * The data on the target to retrieve.
             */
            public Builder addTargets(Target value) {
                if (targetsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureTargetsIsMutable();
                    targets_.add(value);
                    onChanged();
                } else {
                    targetsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * The data on the target to retrieve.
             */
            public Builder addTargets(
                    int index, Target value) {
                if (targetsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureTargetsIsMutable();
                    targets_.add(index, value);
                    onChanged();
                } else {
                    targetsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * The data on the target to retrieve.
             */
            public Builder addTargets(
                    Target.Builder builderForValue) {
                if (targetsBuilder_ == null) {
                    ensureTargetsIsMutable();
                    targets_.add(builderForValue.build());
                    onChanged();
                } else {
                    targetsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * The data on the target to retrieve.
             */
            public Builder addTargets(
                    int index, Target.Builder builderForValue) {
                if (targetsBuilder_ == null) {
                    ensureTargetsIsMutable();
                    targets_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    targetsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * The data on the target to retrieve.
             */
            public Builder addAllTargets(
                    Iterable<? extends Target> values) {
                if (targetsBuilder_ == null) {
                    ensureTargetsIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, targets_);
                    onChanged();
                } else {
                    targetsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * The data on the target to retrieve.
             */
            public Builder clearTargets() {
                if (targetsBuilder_ == null) {
                    targets_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    onChanged();
                } else {
                    targetsBuilder_.clear();
                }
                return this;
            }

            /**
             * The data on the target to retrieve.
             */
            public Builder removeTargets(int index) {
                if (targetsBuilder_ == null) {
                    ensureTargetsIsMutable();
                    targets_.remove(index);
                    onChanged();
                } else {
                    targetsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * The data on the target to retrieve.
             */
            public Target.Builder getTargetsBuilder(
                    int index) {
                return getTargetsFieldBuilder().getBuilder(index);
            }

            /**
             * The data on the target to retrieve.
             */
            public TargetOrBuilder getTargetsOrBuilder(
                    int index) {
                if (targetsBuilder_ == null) {
                    return targets_.get(index);
                } else {
                    return targetsBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * The data on the target to retrieve.
             */
            public List<? extends TargetOrBuilder>
            getTargetsOrBuilderList() {
                if (targetsBuilder_ != null) {
                    return targetsBuilder_.getMessageOrBuilderList();
                } else {
                    return java.util.Collections.unmodifiableList(targets_);
                }
            }

            /**
             * The data on the target to retrieve.
             */
            public Target.Builder addTargetsBuilder() {
                return getTargetsFieldBuilder().addBuilder(
                        Target.getDefaultInstance());
            }

            /**
             * The data on the target to retrieve.
             */
            public Target.Builder addTargetsBuilder(
                    int index) {
                return getTargetsFieldBuilder().addBuilder(
                        index, Target.getDefaultInstance());
            }

            /**
             * The data on the target to retrieve.
             */
            public List<Target.Builder>
            getTargetsBuilderList() {
                return getTargetsFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<Target, Target.Builder, TargetOrBuilder>
            getTargetsFieldBuilder() {
                if (targetsBuilder_ == null) {
                    targetsBuilder_ = new RepeatedFieldBuilderV3<>(
                            targets_,
                            ((bitField0_ & 0x00000001) != 0),
                            getParentForChildren(),
                            isClean());
                    targets_ = null;
                }
                return targetsBuilder_;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

        }

        // @@protoc_insertion_point(class_scope:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter)
        private static final HRWGetRequestsVacationPlansParameter DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new HRWGetRequestsVacationPlansParameter();
        }

        public static HRWGetRequestsVacationPlansParameter getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<HRWGetRequestsVacationPlansParameter>
                PARSER = new AbstractParser<HRWGetRequestsVacationPlansParameter>() {
            @Override
            public HRWGetRequestsVacationPlansParameter parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new HRWGetRequestsVacationPlansParameter(input, extensionRegistry);
            }
        };

        public static Parser<HRWGetRequestsVacationPlansParameter> parser() {
            return PARSER;
        }

        @Override
        public Parser<HRWGetRequestsVacationPlansParameter> getParserForType() {
            return PARSER;
        }

        @Override
        public HRWGetRequestsVacationPlansParameter getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    public interface HRWGetRequestsVacationPlansParameterOrBuilder extends
            // @@protoc_insertion_point(interface_extends:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansParameter)
            MessageOrBuilder {

        /**
         * Api level for the web service.
         */
        int getApiLevel();

        /**
         * The data on the target to retrieve.
         */
        List<HRWGetRequestsVacationPlansParameter.Target>
        getTargetsList();

        /**
         * The data on the target to retrieve.
         */
        HRWGetRequestsVacationPlansParameter.Target getTargets(int index);

        /**
         * The data on the target to retrieve.
         */
        int getTargetsCount();

        /**
         * The data on the target to retrieve.
         */
        List<? extends HRWGetRequestsVacationPlansParameter.TargetOrBuilder>
        getTargetsOrBuilderList();

        /**
         * The data on the target to retrieve.
         */
        HRWGetRequestsVacationPlansParameter.TargetOrBuilder getTargetsOrBuilder(
                int index);
    }

    /**
     * Protobuf type {@code com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansResponse}
     */
    public static final class HRWGetRequestsVacationPlansResponse extends GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansResponse)
            HRWGetRequestsVacationPlansResponseOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use HRWGetRequestsVacationPlansResponse.newBuilder() to construct.
        private HRWGetRequestsVacationPlansResponse(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private HRWGetRequestsVacationPlansResponse() {
            requestHeaders_ = java.util.Collections.emptyList();
            requestItems_ = java.util.Collections.emptyList();
        }

        @Override
        @SuppressWarnings({"unused"})
        protected Object newInstance(
                UnusedPrivateParameter unused) {
            return new HRWGetRequestsVacationPlansResponse();
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        private HRWGetRequestsVacationPlansResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            WebServiceResponses.WebServiceResponseCrc.Builder subBuilder = null;
                            if (response_ != null) {
                                subBuilder = response_.toBuilder();
                            }
                            response_ = input.readMessage(WebServiceResponses.WebServiceResponseCrc.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(response_);
                                response_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        case 242: {
                            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                                requestHeaders_ = new java.util.ArrayList<HrHrwData.HRWVacationPlanRequestHeadRecord>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            requestHeaders_.add(
                                    input.readMessage(HrHrwData.HRWVacationPlanRequestHeadRecord.parser(), extensionRegistry));
                            break;
                        }
                        case 250: {
                            if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                                requestItems_ = new java.util.ArrayList<HrHrwData.HRWVacationPlanRequestItemRecord>();
                                mutable_bitField0_ |= 0x00000002;
                            }
                            requestItems_.add(
                                    input.readMessage(HrHrwData.HRWVacationPlanRequestItemRecord.parser(), extensionRegistry));
                            break;
                        }
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                if (((mutable_bitField0_ & 0x00000001) != 0)) {
                    requestHeaders_ = java.util.Collections.unmodifiableList(requestHeaders_);
                }
                if (((mutable_bitField0_ & 0x00000002) != 0)) {
                    requestItems_ = java.util.Collections.unmodifiableList(requestItems_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansResponse_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            HRWGetRequestsVacationPlansResponse.class, Builder.class);
        }

        public static final int RESPONSE_FIELD_NUMBER = 1;
        private WebServiceResponses.WebServiceResponseCrc response_;

        /**
         * Returns true if the `response` field is set.
         */
        @Override
        public boolean hasResponse() {
            return response_ != null;
        }

        /**
         * The `response` field.
         */
        @Override
        public WebServiceResponses.WebServiceResponseCrc getResponse() {
            return response_ == null ? WebServiceResponses.WebServiceResponseCrc.getDefaultInstance() : response_;
        }

        /**
         * The `response` field.
         */
        @Override
        public WebServiceResponses.WebServiceResponseCrcOrBuilder getResponseOrBuilder() {
            return getResponse();
        }

        public static final int REQUEST_HEADERS_FIELD_NUMBER = 30;
        private List<HrHrwData.HRWVacationPlanRequestHeadRecord> requestHeaders_;

        /**
         * The requests headers.
         */
        @Override
        public List<HrHrwData.HRWVacationPlanRequestHeadRecord> getRequestHeadersList() {
            return requestHeaders_;
        }

        /**
         * The requests headers.
         */
        @Override
        public List<? extends HrHrwData.HRWVacationPlanRequestHeadRecordOrBuilder>
        getRequestHeadersOrBuilderList() {
            return requestHeaders_;
        }

        /**
         * The requests headers.
         */
        @Override
        public int getRequestHeadersCount() {
            return requestHeaders_.size();
        }

        /**
         * The requests headers.
         */
        @Override
        public HrHrwData.HRWVacationPlanRequestHeadRecord getRequestHeaders(int index) {
            return requestHeaders_.get(index);
        }

        /**
         * The requests headers.
         */
        @Override
        public HrHrwData.HRWVacationPlanRequestHeadRecordOrBuilder getRequestHeadersOrBuilder(
                int index) {
            return requestHeaders_.get(index);
        }

        public static final int REQUEST_ITEMS_FIELD_NUMBER = 31;
        private List<HrHrwData.HRWVacationPlanRequestItemRecord> requestItems_;

        /**
         * The request items.
         */
        @Override
        public List<HrHrwData.HRWVacationPlanRequestItemRecord> getRequestItemsList() {
            return requestItems_;
        }

        /**
         * The request items.
         */
        @Override
        public List<? extends HrHrwData.HRWVacationPlanRequestItemRecordOrBuilder>
        getRequestItemsOrBuilderList() {
            return requestItems_;
        }

        /**
         * The request items.
         */
        @Override
        public int getRequestItemsCount() {
            return requestItems_.size();
        }

        /**
         * The request items.
         */
        @Override
        public HrHrwData.HRWVacationPlanRequestItemRecord getRequestItems(int index) {
            return requestItems_.get(index);
        }

        /**
         * The request items.
         */
        @Override
        public HrHrwData.HRWVacationPlanRequestItemRecordOrBuilder getRequestItemsOrBuilder(
                int index) {
            return requestItems_.get(index);
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            if (response_ != null) {
                output.writeMessage(1, getResponse());
            }
            for (int i = 0; i < requestHeaders_.size(); i++) {
                output.writeMessage(30, requestHeaders_.get(i));
            }
            for (int i = 0; i < requestItems_.size(); i++) {
                output.writeMessage(31, requestItems_.get(i));
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (response_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(1, getResponse());
            }
            for (int i = 0; i < requestHeaders_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(30, requestHeaders_.get(i));
            }
            for (int i = 0; i < requestItems_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(31, requestItems_.get(i));
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof HRWGetRequestsVacationPlansResponse)) {
                return super.equals(obj);
            }
            HRWGetRequestsVacationPlansResponse other = (HRWGetRequestsVacationPlansResponse) obj;

            if (hasResponse() != other.hasResponse()) return false;
            if (hasResponse()) {
                if (!getResponse()
                        .equals(other.getResponse())) return false;
            }
            if (!getRequestHeadersList()
                    .equals(other.getRequestHeadersList())) return false;
            if (!getRequestItemsList()
                    .equals(other.getRequestItemsList())) return false;
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasResponse()) {
                hash = (37 * hash) + RESPONSE_FIELD_NUMBER;
                hash = (53 * hash) + getResponse().hashCode();
            }
            if (getRequestHeadersCount() > 0) {
                hash = (37 * hash) + REQUEST_HEADERS_FIELD_NUMBER;
                hash = (53 * hash) + getRequestHeadersList().hashCode();
            }
            if (getRequestItemsCount() > 0) {
                hash = (37 * hash) + REQUEST_ITEMS_FIELD_NUMBER;
                hash = (53 * hash) + getRequestItemsList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static HRWGetRequestsVacationPlansResponse parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HRWGetRequestsVacationPlansResponse parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HRWGetRequestsVacationPlansResponse parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HRWGetRequestsVacationPlansResponse parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HRWGetRequestsVacationPlansResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HRWGetRequestsVacationPlansResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HRWGetRequestsVacationPlansResponse parseFrom(InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static HRWGetRequestsVacationPlansResponse parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static HRWGetRequestsVacationPlansResponse parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static HRWGetRequestsVacationPlansResponse parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static HRWGetRequestsVacationPlansResponse parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static HRWGetRequestsVacationPlansResponse parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(HRWGetRequestsVacationPlansResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansResponse}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                // @@protoc_insertion_point(builder_implements:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansResponse)
                HRWGetRequestsVacationPlansResponseOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansResponse_descriptor;
            }

            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansResponse_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                HRWGetRequestsVacationPlansResponse.class, Builder.class);
            }

            // Construct using com.renvalor.hrprotobuf.hrw.HrWsHrwGetRequestsVacationPlans.HRWGetRequestsVacationPlansResponse.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (HRWGetRequestsVacationPlansResponse.alwaysUseFieldBuilders) {
                    getRequestHeadersFieldBuilder();
                    getRequestItemsFieldBuilder();
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                if (responseBuilder_ == null) {
                    response_ = null;
                } else {
                    response_ = null;
                    responseBuilder_ = null;
                }
                if (requestHeadersBuilder_ == null) {
                    requestHeaders_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    requestHeadersBuilder_.clear();
                }
                if (requestItemsBuilder_ == null) {
                    requestItems_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000002);
                } else {
                    requestItemsBuilder_.clear();
                }
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return HrWsHrwGetRequestsVacationPlans.internal_static_com_renvalor_hrprotobuf_hrw_HRWGetRequestsVacationPlansResponse_descriptor;
            }

            @Override
            public HRWGetRequestsVacationPlansResponse getDefaultInstanceForType() {
                return HRWGetRequestsVacationPlansResponse.getDefaultInstance();
            }

            @Override
            public HRWGetRequestsVacationPlansResponse build() {
                HRWGetRequestsVacationPlansResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public HRWGetRequestsVacationPlansResponse buildPartial() {
                HRWGetRequestsVacationPlansResponse result = new HRWGetRequestsVacationPlansResponse(this);
                if (responseBuilder_ == null) {
                    result.response_ = response_;
                } else {
                    result.response_ = responseBuilder_.build();
                }
                if (requestHeadersBuilder_ == null) {
                    if (((bitField0_ & 0x00000001) != 0)) {
                        requestHeaders_ = java.util.Collections.unmodifiableList(requestHeaders_);
                        bitField0_ = (bitField0_ & ~0x00000001);
                    }
                    result.requestHeaders_ = requestHeaders_;
                } else {
                    result.requestHeaders_ = requestHeadersBuilder_.build();
                }
                if (requestItemsBuilder_ == null) {
                    if (((bitField0_ & 0x00000002) != 0)) {
                        requestItems_ = java.util.Collections.unmodifiableList(requestItems_);
                        bitField0_ = (bitField0_ & ~0x00000002);
                    }
                    result.requestItems_ = requestItems_;
                } else {
                    result.requestItems_ = requestItemsBuilder_.build();
                }
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof HRWGetRequestsVacationPlansResponse) {
                    return mergeFrom((HRWGetRequestsVacationPlansResponse) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(HRWGetRequestsVacationPlansResponse other) {
                if (other == HRWGetRequestsVacationPlansResponse.getDefaultInstance())
                    return this;
                if (other.hasResponse()) {
                    mergeResponse(other.getResponse());
                }
                if (requestHeadersBuilder_ == null) {
                    if (!other.requestHeaders_.isEmpty()) {
                        if (requestHeaders_.isEmpty()) {
                            requestHeaders_ = other.requestHeaders_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                        } else {
                            ensureRequestHeadersIsMutable();
                            requestHeaders_.addAll(other.requestHeaders_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.requestHeaders_.isEmpty()) {
                        if (requestHeadersBuilder_.isEmpty()) {
                            requestHeadersBuilder_.dispose();
                            requestHeadersBuilder_ = null;
                            requestHeaders_ = other.requestHeaders_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                            requestHeadersBuilder_ =
                                    HRWGetRequestsVacationPlansResponse.alwaysUseFieldBuilders ?
                                            getRequestHeadersFieldBuilder() : null;
                        } else {
                            requestHeadersBuilder_.addAllMessages(other.requestHeaders_);
                        }
                    }
                }
                if (requestItemsBuilder_ == null) {
                    if (!other.requestItems_.isEmpty()) {
                        if (requestItems_.isEmpty()) {
                            requestItems_ = other.requestItems_;
                            bitField0_ = (bitField0_ & ~0x00000002);
                        } else {
                            ensureRequestItemsIsMutable();
                            requestItems_.addAll(other.requestItems_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.requestItems_.isEmpty()) {
                        if (requestItemsBuilder_.isEmpty()) {
                            requestItemsBuilder_.dispose();
                            requestItemsBuilder_ = null;
                            requestItems_ = other.requestItems_;
                            bitField0_ = (bitField0_ & ~0x00000002);
                            requestItemsBuilder_ =
                                    HRWGetRequestsVacationPlansResponse.alwaysUseFieldBuilders ?
                                            getRequestItemsFieldBuilder() : null;
                        } else {
                            requestItemsBuilder_.addAllMessages(other.requestItems_);
                        }
                    }
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                HRWGetRequestsVacationPlansResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (HRWGetRequestsVacationPlansResponse) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            private WebServiceResponses.WebServiceResponseCrc response_;
            private SingleFieldBuilderV3<WebServiceResponses.WebServiceResponseCrc, WebServiceResponses.WebServiceResponseCrc.Builder, WebServiceResponses.WebServiceResponseCrcOrBuilder> responseBuilder_;

            /**
             * Returns true if the `response` field is set.
             */
            public boolean hasResponse() {
                return responseBuilder_ != null || response_ != null;
            }

            /**
             * The `response` field.
             */
            public WebServiceResponses.WebServiceResponseCrc getResponse() {
                if (responseBuilder_ == null) {
                    return response_ == null ? WebServiceResponses.WebServiceResponseCrc.getDefaultInstance() : response_;
                } else {
                    return responseBuilder_.getMessage();
                }
            }

            /**
             * The `response` field.
             */
            public Builder setResponse(WebServiceResponses.WebServiceResponseCrc value) {
                if (responseBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    response_ = value;
                    onChanged();
                } else {
                    responseBuilder_.setMessage(value);
                }

                return this;
            }

            /**
             * The `response` field.
             */
            public Builder setResponse(
                    WebServiceResponses.WebServiceResponseCrc.Builder builderForValue) {
                if (responseBuilder_ == null) {
                    response_ = builderForValue.build();
                    onChanged();
                } else {
                    responseBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }

            /**
             * The `response` field.
             */
            public Builder mergeResponse(WebServiceResponses.WebServiceResponseCrc value) {
                if (responseBuilder_ == null) {
                    if (response_ != null) {
                        response_ =
                                WebServiceResponses.WebServiceResponseCrc.newBuilder(response_).mergeFrom(value).buildPartial();
                    } else {
                        response_ = value;
                    }
                    onChanged();
                } else {
                    responseBuilder_.mergeFrom(value);
                }

                return this;
            }

            /**
             * The `response` field.
             */
            public Builder clearResponse() {
                if (responseBuilder_ == null) {
                    response_ = null;
                    onChanged();
                } else {
                    response_ = null;
                    responseBuilder_ = null;
                }

                return this;
            }

            /**
             * The `response` field.
             */
            public WebServiceResponses.WebServiceResponseCrc.Builder getResponseBuilder() {

                onChanged();
                return getResponseFieldBuilder().getBuilder();
            }

            /**
             * The `response` field.
             */
            public WebServiceResponses.WebServiceResponseCrcOrBuilder getResponseOrBuilder() {
                if (responseBuilder_ != null) {
                    return responseBuilder_.getMessageOrBuilder();
                } else {
                    return response_ == null ?
                            WebServiceResponses.WebServiceResponseCrc.getDefaultInstance() : response_;
                }
            }

            /**
             * The `response` field.
             */
            private SingleFieldBuilderV3<WebServiceResponses.WebServiceResponseCrc, WebServiceResponses.WebServiceResponseCrc.Builder, WebServiceResponses.WebServiceResponseCrcOrBuilder>
            getResponseFieldBuilder() {
                if (responseBuilder_ == null) {
                    responseBuilder_ = new SingleFieldBuilderV3<>(getResponse(), getParentForChildren(), isClean());
                    response_ = null;
                }
                return responseBuilder_;
            }

            private List<HrHrwData.HRWVacationPlanRequestHeadRecord> requestHeaders_ =
                    java.util.Collections.emptyList();

            private void ensureRequestHeadersIsMutable() {
                if (!((bitField0_ & 0x00000001) != 0)) {
                    requestHeaders_ = new java.util.ArrayList<HrHrwData.HRWVacationPlanRequestHeadRecord>(requestHeaders_);
                    bitField0_ |= 0x00000001;
                }
            }

            private RepeatedFieldBuilderV3<HrHrwData.HRWVacationPlanRequestHeadRecord, HrHrwData.HRWVacationPlanRequestHeadRecord.Builder, HrHrwData.HRWVacationPlanRequestHeadRecordOrBuilder> requestHeadersBuilder_;

            /**
             * The requests headers.
             */
            public List<HrHrwData.HRWVacationPlanRequestHeadRecord> getRequestHeadersList() {
                if (requestHeadersBuilder_ == null) {
                    return java.util.Collections.unmodifiableList(requestHeaders_);
                } else {
                    return requestHeadersBuilder_.getMessageList();
                }
            }

            /**
             * The requests headers.
             */
            public int getRequestHeadersCount() {
                if (requestHeadersBuilder_ == null) {
                    return requestHeaders_.size();
                } else {
                    return requestHeadersBuilder_.getCount();
                }
            }

            /**
             * The requests headers.
             */
            public HrHrwData.HRWVacationPlanRequestHeadRecord getRequestHeaders(int index) {
                if (requestHeadersBuilder_ == null) {
                    return requestHeaders_.get(index);
                } else {
                    return requestHeadersBuilder_.getMessage(index);
                }
            }

            /**
             * The requests headers.
             */
            public Builder setRequestHeaders(
                    int index, HrHrwData.HRWVacationPlanRequestHeadRecord value) {
                if (requestHeadersBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRequestHeadersIsMutable();
                    requestHeaders_.set(index, value);
                    onChanged();
                } else {
                    requestHeadersBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * The requests headers.
             */
            public Builder setRequestHeaders(
                    int index, HrHrwData.HRWVacationPlanRequestHeadRecord.Builder builderForValue) {
                if (requestHeadersBuilder_ == null) {
                    ensureRequestHeadersIsMutable();
                    requestHeaders_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    requestHeadersBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * The requests headers.
             */
            public Builder addRequestHeaders(HrHrwData.HRWVacationPlanRequestHeadRecord value) {
                if (requestHeadersBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRequestHeadersIsMutable();
                    requestHeaders_.add(value);
                    onChanged();
                } else {
                    requestHeadersBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * The requests headers.
             */
            public Builder addRequestHeaders(
                    int index, HrHrwData.HRWVacationPlanRequestHeadRecord value) {
                if (requestHeadersBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRequestHeadersIsMutable();
                    requestHeaders_.add(index, value);
                    onChanged();
                } else {
                    requestHeadersBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * The requests headers.
             */
            public Builder addRequestHeaders(
                    HrHrwData.HRWVacationPlanRequestHeadRecord.Builder builderForValue) {
                if (requestHeadersBuilder_ == null) {
                    ensureRequestHeadersIsMutable();
                    requestHeaders_.add(builderForValue.build());
                    onChanged();
                } else {
                    requestHeadersBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * The requests headers.
             */
            public Builder addRequestHeaders(
                    int index, HrHrwData.HRWVacationPlanRequestHeadRecord.Builder builderForValue) {
                if (requestHeadersBuilder_ == null) {
                    ensureRequestHeadersIsMutable();
                    requestHeaders_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    requestHeadersBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * The requests headers.
             */
            public Builder addAllRequestHeaders(
                    Iterable<? extends HrHrwData.HRWVacationPlanRequestHeadRecord> values) {
                if (requestHeadersBuilder_ == null) {
                    ensureRequestHeadersIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, requestHeaders_);
                    onChanged();
                } else {
                    requestHeadersBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * The requests headers.
             */
            public Builder clearRequestHeaders() {
                if (requestHeadersBuilder_ == null) {
                    requestHeaders_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    onChanged();
                } else {
                    requestHeadersBuilder_.clear();
                }
                return this;
            }

            /**
             * The requests headers.
             */
            public Builder removeRequestHeaders(int index) {
                if (requestHeadersBuilder_ == null) {
                    ensureRequestHeadersIsMutable();
                    requestHeaders_.remove(index);
                    onChanged();
                } else {
                    requestHeadersBuilder_.remove(index);
                }
                return this;
            }

            /**
             * The requests headers.
             */
            public HrHrwData.HRWVacationPlanRequestHeadRecord.Builder getRequestHeadersBuilder(
                    int index) {
                return getRequestHeadersFieldBuilder().getBuilder(index);
            }

            /**
             * The requests headers.
             */
            public HrHrwData.HRWVacationPlanRequestHeadRecordOrBuilder getRequestHeadersOrBuilder(
                    int index) {
                if (requestHeadersBuilder_ == null) {
                    return requestHeaders_.get(index);
                } else {
                    return requestHeadersBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * The requests headers.
             */
            public List<? extends HrHrwData.HRWVacationPlanRequestHeadRecordOrBuilder>
            getRequestHeadersOrBuilderList() {
                if (requestHeadersBuilder_ != null) {
                    return requestHeadersBuilder_.getMessageOrBuilderList();
                } else {
                    return java.util.Collections.unmodifiableList(requestHeaders_);
                }
            }

            /**
             * The requests headers.
             */
            public HrHrwData.HRWVacationPlanRequestHeadRecord.Builder addRequestHeadersBuilder() {
                return getRequestHeadersFieldBuilder().addBuilder(
                        HrHrwData.HRWVacationPlanRequestHeadRecord.getDefaultInstance());
            }

            /**
             * The requests headers.
             */
            public HrHrwData.HRWVacationPlanRequestHeadRecord.Builder addRequestHeadersBuilder(
                    int index) {
                return getRequestHeadersFieldBuilder().addBuilder(
                        index, HrHrwData.HRWVacationPlanRequestHeadRecord.getDefaultInstance());
            }

            /**
             * The requests headers.
             */
            public List<HrHrwData.HRWVacationPlanRequestHeadRecord.Builder>
            getRequestHeadersBuilderList() {
                return getRequestHeadersFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<HrHrwData.HRWVacationPlanRequestHeadRecord, HrHrwData.HRWVacationPlanRequestHeadRecord.Builder, HrHrwData.HRWVacationPlanRequestHeadRecordOrBuilder>
            getRequestHeadersFieldBuilder() {
                if (requestHeadersBuilder_ == null) {
                    requestHeadersBuilder_ = new RepeatedFieldBuilderV3<>(
                            requestHeaders_,
                            ((bitField0_ & 0x00000001) != 0),
                            getParentForChildren(),
                            isClean());
                    requestHeaders_ = null;
                }
                return requestHeadersBuilder_;
            }

            private List<HrHrwData.HRWVacationPlanRequestItemRecord> requestItems_ =
                    java.util.Collections.emptyList();

            private void ensureRequestItemsIsMutable() {
                if (!((bitField0_ & 0x00000002) != 0)) {
                    requestItems_ = new java.util.ArrayList<HrHrwData.HRWVacationPlanRequestItemRecord>(requestItems_);
                    bitField0_ |= 0x00000002;
                }
            }

            private RepeatedFieldBuilderV3<HrHrwData.HRWVacationPlanRequestItemRecord, HrHrwData.HRWVacationPlanRequestItemRecord.Builder, HrHrwData.HRWVacationPlanRequestItemRecordOrBuilder> requestItemsBuilder_;

            /**
             * The request items.
             */
            public List<HrHrwData.HRWVacationPlanRequestItemRecord> getRequestItemsList() {
                if (requestItemsBuilder_ == null) {
                    return java.util.Collections.unmodifiableList(requestItems_);
                } else {
                    return requestItemsBuilder_.getMessageList();
                }
            }

            /**
             * The request items.
             */
            public int getRequestItemsCount() {
                if (requestItemsBuilder_ == null) {
                    return requestItems_.size();
                } else {
                    return requestItemsBuilder_.getCount();
                }
            }

            /**
             * The request items.
             */
            public HrHrwData.HRWVacationPlanRequestItemRecord getRequestItems(int index) {
                if (requestItemsBuilder_ == null) {
                    return requestItems_.get(index);
                } else {
                    return requestItemsBuilder_.getMessage(index);
                }
            }

            /**
             * The request items.
             */
            public Builder setRequestItems(
                    int index, HrHrwData.HRWVacationPlanRequestItemRecord value) {
                if (requestItemsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRequestItemsIsMutable();
                    requestItems_.set(index, value);
                    onChanged();
                } else {
                    requestItemsBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * The request items.
             */
            public Builder setRequestItems(
                    int index, HrHrwData.HRWVacationPlanRequestItemRecord.Builder builderForValue) {
                if (requestItemsBuilder_ == null) {
                    ensureRequestItemsIsMutable();
                    requestItems_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    requestItemsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * The request items.
             */
            public Builder addRequestItems(HrHrwData.HRWVacationPlanRequestItemRecord value) {
                if (requestItemsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRequestItemsIsMutable();
                    requestItems_.add(value);
                    onChanged();
                } else {
                    requestItemsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * The request items.
             */
            public Builder addRequestItems(
                    int index, HrHrwData.HRWVacationPlanRequestItemRecord value) {
                if (requestItemsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRequestItemsIsMutable();
                    requestItems_.add(index, value);
                    onChanged();
                } else {
                    requestItemsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * The request items.
             */
            public Builder addRequestItems(
                    HrHrwData.HRWVacationPlanRequestItemRecord.Builder builderForValue) {
                if (requestItemsBuilder_ == null) {
                    ensureRequestItemsIsMutable();
                    requestItems_.add(builderForValue.build());
                    onChanged();
                } else {
                    requestItemsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * The request items.
             */
            public Builder addRequestItems(
                    int index, HrHrwData.HRWVacationPlanRequestItemRecord.Builder builderForValue) {
                if (requestItemsBuilder_ == null) {
                    ensureRequestItemsIsMutable();
                    requestItems_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    requestItemsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * The request items.
             */
            public Builder addAllRequestItems(
                    Iterable<? extends HrHrwData.HRWVacationPlanRequestItemRecord> values) {
                if (requestItemsBuilder_ == null) {
                    ensureRequestItemsIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, requestItems_);
                    onChanged();
                } else {
                    requestItemsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * The request items.
             */
            public Builder clearRequestItems() {
                if (requestItemsBuilder_ == null) {
                    requestItems_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000002);
                    onChanged();
                } else {
                    requestItemsBuilder_.clear();
                }
                return this;
            }

            /**
             * The request items.
             */
            public Builder removeRequestItems(int index) {
                if (requestItemsBuilder_ == null) {
                    ensureRequestItemsIsMutable();
                    requestItems_.remove(index);
                    onChanged();
                } else {
                    requestItemsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * The request items.
             */
            public HrHrwData.HRWVacationPlanRequestItemRecord.Builder getRequestItemsBuilder(
                    int index) {
                return getRequestItemsFieldBuilder().getBuilder(index);
            }

            /**
             * The request items.
             */
            public HrHrwData.HRWVacationPlanRequestItemRecordOrBuilder getRequestItemsOrBuilder(
                    int index) {
                if (requestItemsBuilder_ == null) {
                    return requestItems_.get(index);
                } else {
                    return requestItemsBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * The request items.
             */
            public List<? extends HrHrwData.HRWVacationPlanRequestItemRecordOrBuilder>
            getRequestItemsOrBuilderList() {
                if (requestItemsBuilder_ != null) {
                    return requestItemsBuilder_.getMessageOrBuilderList();
                } else {
                    return java.util.Collections.unmodifiableList(requestItems_);
                }
            }

            /**
             * The request items.
             */
            public HrHrwData.HRWVacationPlanRequestItemRecord.Builder addRequestItemsBuilder() {
                return getRequestItemsFieldBuilder().addBuilder(
                        HrHrwData.HRWVacationPlanRequestItemRecord.getDefaultInstance());
            }

            /**
             * The request items.
             */
            public HrHrwData.HRWVacationPlanRequestItemRecord.Builder addRequestItemsBuilder(
                    int index) {
                return getRequestItemsFieldBuilder().addBuilder(
                        index, HrHrwData.HRWVacationPlanRequestItemRecord.getDefaultInstance());
            }

            /**
             * The request items.
             */
            public List<HrHrwData.HRWVacationPlanRequestItemRecord.Builder>
            getRequestItemsBuilderList() {
                return getRequestItemsFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<HrHrwData.HRWVacationPlanRequestItemRecord, HrHrwData.HRWVacationPlanRequestItemRecord.Builder, HrHrwData.HRWVacationPlanRequestItemRecordOrBuilder>
            getRequestItemsFieldBuilder() {
                if (requestItemsBuilder_ == null) {
                    requestItemsBuilder_ = new RepeatedFieldBuilderV3<>(
                            requestItems_,
                            ((bitField0_ & 0x00000002) != 0),
                            getParentForChildren(),
                            isClean());
                    requestItems_ = null;
                }
                return requestItemsBuilder_;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

        }

        // @@protoc_insertion_point(class_scope:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansResponse)
        private static final HRWGetRequestsVacationPlansResponse DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new HRWGetRequestsVacationPlansResponse();
        }

        public static HRWGetRequestsVacationPlansResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<HRWGetRequestsVacationPlansResponse>
                PARSER = new AbstractParser<HRWGetRequestsVacationPlansResponse>() {
            @Override
            public HRWGetRequestsVacationPlansResponse parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new HRWGetRequestsVacationPlansResponse(input, extensionRegistry);
            }
        };

        public static Parser<HRWGetRequestsVacationPlansResponse> parser() {
            return PARSER;
        }

        @Override
        public Parser<HRWGetRequestsVacationPlansResponse> getParserForType() {
            return PARSER;
        }

        @Override
        public HRWGetRequestsVacationPlansResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    public interface HRWGetRequestsVacationPlansResponseOrBuilder extends
            // @@protoc_insertion_point(interface_extends:com.renvalor.hrprotobuf.hrw.HRWGetRequestsVacationPlansResponse)
            MessageOrBuilder {

        /**
         * Returns true if the `response` field is set.
         */
        boolean hasResponse();

        /**
         * The `response` field.
         */
        WebServiceResponses.WebServiceResponseCrc getResponse();

        /**
         * The `response` field.
         */
        WebServiceResponses.WebServiceResponseCrcOrBuilder getResponseOrBuilder();

        /**
         * The requests headers.
         */
        List<HrHrwData.HRWVacationPlanRequestHeadRecord>
        getRequestHeadersList();

        /**
         * The requests headers.
         */
        HrHrwData.HRWVacationPlanRequestHeadRecord getRequestHeaders(int index);

        /**
         * The requests headers.
         */
        int getRequestHeadersCount();

        /**
         * The requests headers.
         */
        List<? extends HrHrwData.HRWVacationPlanRequestHeadRecordOrBuilder>
        getRequestHeadersOrBuilderList();

        /**
         * The requests headers.
         */
        HrHrwData.HRWVacationPlanRequestHeadRecordOrBuilder getRequestHeadersOrBuilder(
                int index);

        /**
         * The request items.
         */
        List<HrHrwData.HRWVacationPlanRequestItemRecord>
        getRequestItemsList();

        /**
         * The request items.
         */
        HrHrwData.HRWVacationPlanRequestItemRecord getRequestItems(int index);

        /**
         * The request items.
         */
        int getRequestItemsCount();

        /**
         * The request items.
         */
        List<? extends HrHrwData.HRWVacationPlanRequestItemRecordOrBuilder>
        getRequestItemsOrBuilderList();

        /**
         * The request items.
         */
        HrHrwData.HRWVacationPlanRequestItemRecordOrBuilder getRequestItemsOrBuilder(
                int index);
    }

    // @@protoc_insertion_point(outer_class_scope)
}
