/*
 * Copies the three arguments into the parent's package-private fields in onCreate. This happens
 * before super.onCreate and therefore before onCreateView reads them. builder() packs the values
 * into a Bundle that build() attaches to a new instance.
 */
package com.bravivia.home.report;

import android.os.Bundle;

/**
 * Subclass in the generated form: reads the arguments dataId, dataType and type before the view
 * is made; builder() sets them.
 */
public final class DetailDiscussFragment_ extends DetailDiscussFragment {

    public static final String DATA_ID_ARG = "dataId";
    public static final String DATA_TYPE_ARG = "dataType";
    public static final String TYPE_ARG = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments the fields stay null: a null type loads discussions, and a null
        // dataType is sent empty.
        if (args_ != null) {
            dataId = args_.getString(DATA_ID_ARG);
            dataType = args_.getString(DATA_TYPE_ARG);
            type = args_.getString(TYPE_ARG);
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        /**
         * Each builder owns one Bundle, and every build() call attaches that same Bundle.
         */
        private final Bundle args = new Bundle();

        public DetailDiscussFragment build() {
            DetailDiscussFragment_ fragment_ = new DetailDiscussFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ dataId(String dataId) {
            args.putString(DATA_ID_ARG, dataId);
            return this;
        }

        public FragmentBuilder_ dataType(String dataType) {
            args.putString(DATA_TYPE_ARG, dataType);
            return this;
        }

        public FragmentBuilder_ type(String type) {
            args.putString(TYPE_ARG, type);
            return this;
        }
    }
}
