/*
 * Splits a product code string by fixed character positions. Characters 0–5 become productCode, 9
 * the series, 10 the variant and 11 the line number. Characters 12–15, reversed, give the model
 * code, which together with character 8 selects a Model.
 */
package com.epson.gps.data;

/**
 * Object to house and parse a device's product code string.
 */
public final class ProductCode {
    private final String rawCode;
	public String series;
	public int variant;
	public int lineNumber;
	public String modelCode;
	public Model model;
	public String productCode;
	
    public ProductCode(String strCode) {
        // rawCode keeps the input unchanged, so toString returns it even when parsing fails
        // partway.
        rawCode = strCode;
        
        try {
            // Inputs shorter than 16 characters throw StringIndexOutOfBoundsException, which the
            // catch below does not handle.
            productCode = strCode.substring(0, 6).toString();
            series = strCode.substring(9, 10).toString();
            String strVariant = strCode.substring(10, 11);
            // Digits 1–9 map to their own value, X to 10, Y to 11 and W to 12. Any other
            // character, including lowercase letters, gives 0.
            if (strVariant.equals("1")) {
                variant = 1;
            }
            else if (strVariant.equals("2")) {
                variant = 2;
            }
            else if (strVariant.equals("3")) {
                variant = 3;
            }
            else if (strVariant.equals("4")) {
                variant = 4;
            }
            else if (strVariant.equals("5")) {
                variant = 5;
            }
            else if (strVariant.equals("6")) {
                variant = 6;
            }
            else if (strVariant.equals("7")) {
                variant = 7;
            }
            else if (strVariant.equals("8")) {
                variant = 8;
            }
            else if (strVariant.equals("9")) {
                variant = 9;
            }
            else if (strVariant.equals("X")) {
                variant = 10;
            }
            else if (strVariant.equals("Y")) {
                variant = 11;
            }
            else if (strVariant.equals("W")) {
                variant = 12;
            }
            else {
                variant = 0;
            }
            
            // A non-digit here throws NumberFormatException, which is caught below. lineNumber
            // then stays 0, modelCode stays null and model becomes MODEL_UNKNOWN.
            lineNumber = Integer.parseInt(strCode.substring(11, 12));
            // The four characters are read in reverse, so the substring "302E" yields the model
            // code "E203".
            modelCode = new StringBuffer(strCode.substring(12, 16)).reverse().toString();
            String modelDescription = strCode.substring(8, 9);
            
            // Only E203 depends on character 8: F gives A430, 9 gives A420, 1 gives A410, and any
            // other character gives MODEL_UNKNOWN.
            if (modelCode.equals("E203")) {
                if (modelDescription.equals("F")) {
                    model = Model.MODEL_A430;
                }
                else if (modelDescription.equals("9")) {
                    model = Model.MODEL_A420;
                }
                else if (modelDescription.equals("1")) {
                    model = Model.MODEL_A410;
                }
                else {
                    model = Model.MODEL_UNKNOWN;
                }
            }
            else if (modelCode.equals("E209")) {
                model = Model.MODEL_A440;
            }
            else if (modelCode.equals("E211")) {
                model = Model.MODEL_A401;
            }
            else if (modelCode.equals("E216")) {
                model = Model.MODEL_A660;
            }
            else {
                model = Model.MODEL_UNKNOWN;
            }
        } catch (NumberFormatException exception) {
            model = Model.MODEL_UNKNOWN;
        }
	}
	
	@Override
	public final String toString() {
	    return rawCode;
	}
}
