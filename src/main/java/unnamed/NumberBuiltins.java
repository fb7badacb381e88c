/*
 * Evaluates the builtin's target and wraps the result by its type. Numbers and dates become models
 * that print with a default format but also take a format string as a method argument or hash key,
 * and booleans become a model that picks between two given strings. The inner classes are
 * non-static, so they read the enclosing builtin's target and pass it, often with the builtin
 * itself, into the environment's format calls. Each formatter caches its default-format text after
 * the first successful getAsString, while explicit format strings are resolved and applied again
 * on every call.
 */
package unnamed;

import java.util.List;

/**
 * Builtin that formats numbers, dates and booleans of its target, and passes strings through.
 */
class NumberBuiltins extends Builtin {

    /**
     * Checks run in a fixed order and the first match wins: number, date, StringValue, boolean,
     * any other scalar, then wrapped objects in compatibility mode; a value matching several types
     * gets the earliest branch.
     */
    @Override
    EncodedResult resolveNumber(TemplateSource env)
        throws ReferenceException, EncodingException, UnexpectedTypeException {
      EncodedResult targetModel = target.eval(env);
      if (targetModel instanceof NumberModel) {
        return new NumberFormatterModel((NumberModel) targetModel, env);
      }

      if(targetModel instanceof DateModel) {
          return new DateFormatterModel((DateModel) targetModel, env);
      }

        // A StringValue is returned as the same object, not wrapped again.
        if(targetModel instanceof StringValue){
            return targetModel;
        }

      if (targetModel instanceof BooleanModel) {
        return new StringFormatterModel((BooleanModel) targetModel, env);
      }

      // Any other scalar is reduced to its plain string form with no formatting.
      if (targetModel instanceof ScalarModel) {
        return new StringValue(((ScalarModel) targetModel).getAsString());
      }

      // Wrapped objects are accepted only in compatibility mode; otherwise they fall through to
      // the type error.
      if (env.isCompatibilityMode() && targetModel instanceof WrappedObjectModel) {
        return new StringValue(CompatStrings.toCompatString((WrappedObjectModel) targetModel));
      }

      throw new UnexpectedTypeException(target, targetModel, "number, date, boolean or string",
              new Class[]{NumberModel.class, DateModel.class, BooleanModel.class, ScalarModel.class}, env);
    }

    /**
     * Wraps a boolean: called as a method it returns one of two string arguments, read as a scalar
     * it prints the boolean.
     */
    private class StringFormatterModel implements ScalarModel, MethodModel {

      private final BooleanModel stringModel;

      private final TemplateSource env;

      StringFormatterModel(BooleanModel stringModel, TemplateSource env) {
        this.stringModel = stringModel;
        this.env = env;
      }

      @Override
      public Object execute( List args)
          throws EncodingException {
        checkArgCount(args, 2);

        // Index 0 is the text for true and index 1 the text for false; with arguments ("yes",
        // "no") a false value yields "no".
        return new StringValue((String) args.get(stringModel.getAsBoolean() ? 0 : 1));
      }

      @Override
      public String getAsString() throws EncodingException {
        // When the boolean model is also a scalar, its own string is used instead of the
        // environment's boolean formatting.
        if (stringModel instanceof ScalarModel) {
          return ((ScalarModel) stringModel).getAsString();
        }

        try {
          return env.formatBoolean(stringModel.getAsBoolean(), true);
        } catch (freemarker.template.b e) {
          throw new EncodingException(e);
        }
      }
    }


    private class DateFormatterModel implements ScalarModel, HashModel, MethodModel {

        private final DateModel dateModel;

        private final TemplateSource environment;

        private final TemplateDateFormat dateFormat;

        private String cachedResult;

        DateFormatterModel(DateModel dateModel, TemplateSource environment) throws EncodingException {
            this.dateModel = dateModel;
            this.environment = environment;

            final int dateModelType = dateModel.getDateType();
            // Type 0 has no date format
            if (dateModelType == 0) {
                dateFormat = null;
            } else {
                // The default format is picked from the date type and the runtime class of the
                // actual date value, so errors from this lookup come out of the constructor,
                // before any printing.
                dateFormat = environment.getDateFormat(dateModelType,
                        ModelUtils.getDate(dateModel, target).getClass(),
                        target, true);
            }
        }

        /**
         * Formats with the given format string on each call; these results are never cached,
         * unlike getAsString.
         */
        private EncodedResult formatValue(String params) throws EncodingException {
            try {
                return new StringValue(
                        environment.formatDate(dateModel, params, target, NumberBuiltins.this, true));
            } catch (freemarker.template.b e) {
                throw ExceptionUtils.toModelException("Failed to format value", e);
            }
        }

        @Override
        public Object execute( List args)
                throws EncodingException {
            checkArgCount(args, 1);
            return formatValue((String) args.get(0));
        }

        /**
         * A hash lookup uses the key itself as the format string, so key access and a one-argument
         * call give the same text.
         */
        @Override
        public EncodedResult get(String key) throws EncodingException {
            return formatValue(key);
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public String getAsString() throws EncodingException {
            // The text is computed on the first call and reused afterwards; a null format with
            // date type 0 is reported as an unknown date type.
            if (cachedResult == null) {
                if (dateFormat == null) {
                    if (dateModel.getDateType() == 0) {
                        throw FormatErrors.unknownDateType(target, null);
                    }
                    throw new BugException();
                }

                try {
                    cachedResult = ModelUtils.toText(dateFormat.format(dateModel));
                } catch (UnformattableValueException e) {
                    try {
                        throw FormatErrors.formatFailed(dateFormat, target, e, true);
                    } catch (freemarker.template.b e2) {
                        throw ExceptionUtils.toModelException("Failed to format date/time/datetime", e2);
                    }
                }
            }
            return cachedResult;
        }
    }


    /**
     * Keeps both the raw Number and its model, because direct formats take the raw value and other
     * formats take the model.
     */
    private class NumberFormatterModel implements ScalarModel, HashModel, MethodModel {

      private final TemplateSource environment;

      private final Number numberValue;

      private final NumberModel numberModel;

      private final TemplateNumberFormat numberFormat;

      private String cachedResult;

      NumberFormatterModel(NumberModel numberModel, TemplateSource environment) throws EncodingException {
        this.environment = environment;

        this.numberModel = numberModel;
        this.numberValue = ModelUtils.getNumber(numberModel, target);
        try {
          // The default format is looked up once here, so a lookup failure is raised when the
          // model is created.
          numberFormat = environment.getDefaultNumberFormat(NumberBuiltins.this, true);
        } catch (freemarker.template.b e) {
          throw ExceptionUtils.toModelException("Failed to get default number format", e);
        }
      }

      private EncodedResult formatValue(String params) throws EncodingException {
        TemplateNumberFormat numberFormat;
        try {
          // Unlike getAsString, a format string passed here is looked up again on every call.
          numberFormat = environment.getNumberFormat(params, NumberBuiltins.this, true);
        } catch (freemarker.template.b e) {
          throw ExceptionUtils.toModelException("Failed to get number format", e);
        }

        try {
          return new StringValue(numberFormat instanceof DirectNumberFormat
              ? environment.formatNumberDirect(numberValue, (DirectNumberFormat) numberFormat, target)
              : environment.formatNumber(numberModel, numberFormat, target, true));
        } catch (freemarker.template.b e) {
          throw ExceptionUtils.toModelException("Failed to format number", e);
        }
      }

      @Override
      public Object execute( List args)
          throws EncodingException {
        checkArgCount(args, 1);
        return formatValue((String) args.get(0));
      }

      @Override
      public EncodedResult get( String key)
          throws EncodingException {
        return formatValue(key);
      }

      @Override
      public boolean isEmpty() {
        return false;
      }

      @Override
      public String getAsString() throws EncodingException {
        // The cache is set only after a successful format, so a failed attempt leaves it null and
        // the next call tries again.
        if (cachedResult == null) {
          try {
            cachedResult = numberFormat instanceof DirectNumberFormat
                ? environment.formatNumberDirect(numberValue, (DirectNumberFormat) numberFormat, target)
                : environment.formatNumber(numberModel, numberFormat, target, true);
          } catch (freemarker.template.b e) {
            throw ExceptionUtils.toModelException("Failed to format number", e);
          }
        }
        return cachedResult;
      }
    }
}
