/* Stand-in for the accessor interface Realm's annotation processor generates for LocalLoginData. */
package io.realm;

public interface LocalLoginDataRealmProxyInterface {
    String realmGet$coins();

    String realmGet$id();

    boolean realmGet$isOldData();

    String realmGet$juan();

    String realmGet$name();

    String realmGet$phone();

    String realmGet$picUrl();

    String realmGet$pwd();

    String realmGet$time();

    String realmGet$token();

    void realmSet$coins(String coins);

    void realmSet$id(String id);

    void realmSet$isOldData(boolean isOldData);

    void realmSet$juan(String juan);

    void realmSet$name(String name);

    void realmSet$phone(String phone);

    void realmSet$picUrl(String picUrl);

    void realmSet$pwd(String pwd);

    void realmSet$time(String time);

    void realmSet$token(String token);
}
