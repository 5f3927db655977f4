/*
 * Response describing a device's capability model. The payload lists properties, events and
 * services, plus a profile naming the product key and device. Events and services reuse
 * ServiceDataBase for their input and output entries. Each entry's DataType, like each Property,
 * carries its min, max and unit through a SpecsBase subclass.
 */
package com.calsalio.ib.devicesdk.base.v5x.response;

import java.util.List;

public class GetPhysicalModelRsp extends BaseRsp<GetPhysicalModelRsp.Data> {

    public static class Data {
        public String schema;
        public String link;
        public List<Property> properties;
        public Profile profile;
        public List<Event> events;
        public List<Service> services;
    }

    public static class Property {
        public String identifier;
        public String name;
        public String required;
        public String accessMode;
        public Specs specs;

        /**
         * Non-static inner class that adds only unitName to the min, max and unit inherited from
         * SpecsBase.
         */
        class Specs extends SpecsBase{
            public String unitName;
        }
    }

    public static class Profile {
        public String productKey;
        public String deviceName;
    }

    public static class Event {
        public String identifier;
        public String desc;
        public String name;
        public String required;
        public String type;
        public String method;
        public List<OutputData> outputData;
    }

    public static class Service {
        public String identifier;
        public String desc;
        public String name;
        public String method;
        public List<InputData> inputData;
        public List<OutputData> outputData;
    }

    /**
     * Input and output entries share one shape; the two subclasses only keep the element types of
     * the lists apart.
     */
    public static class InputData extends ServiceDataBase{}
    public static class OutputData extends ServiceDataBase{}

    public static class ServiceDataBase{
        public String identifier;
        public String name;
        public DataType dataType;
    }
    public static class DataType{
        public String type;
        public Specs specs;
        /**
         * Same fields as SpecsBase, with nothing added.
         */
        class Specs extends SpecsBase{}
    }
    /**
     * Bounds are strings, so any numeric comparison needs parsing by the caller.
     */
    public static class SpecsBase{
        public String min;
        public String max;
        public String unit;
    }
}
