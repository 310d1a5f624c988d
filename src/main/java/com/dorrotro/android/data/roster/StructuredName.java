package com.dorrotro.android.data.roster;

/**
 * The name parts of a vCard.
 */
public class StructuredName {

    private final String nickName;
    private final String formattedName;
    private final String firstName;
    private final String middleName;
    private final String lastName;

    public StructuredName(String nickName, String formattedName, String firstName, String middleName, String lastName) {
        // Nulls become "", so getBestName can call isEmpty on every part.
        this.nickName = nickName == null ? "" : nickName;
        this.formattedName = formattedName == null ? "" : formattedName;
        this.firstName = firstName == null ? "" : firstName;
        this.middleName = middleName == null ? "" : middleName;
        this.lastName = lastName == null ? "" : lastName;
    }

    /** The nick name, else the formatted name, else the given names joined; "" when all are empty. */
    public String getBestName() {
        if (!nickName.isEmpty()) {
            return nickName;
        }
        if (!formattedName.isEmpty()) {
            return formattedName;
        }
        // Empty parts leave extra spaces that are collapsed: "Ann", "", "Lee" gives "Ann  Lee",
        // then "Ann Lee". If all three parts are empty, the result is "".
        return (firstName + " " + middleName + " " + lastName).trim().replaceAll(" +", " ");
    }
}
