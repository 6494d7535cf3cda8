/*
 * Wraps one language string, as LanguageDataSource reads it from the languages table.
 */
package user;

public class Language {
    private String language;

    public Language(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
