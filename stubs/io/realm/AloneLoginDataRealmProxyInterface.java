/* Stand-in for the accessor interface Realm's annotation processor generates for AloneLoginData. */
package io.realm;

public interface AloneLoginDataRealmProxyInterface {
    boolean realmGet$auto();

    String realmGet$id();

    String realmGet$name();

    String realmGet$phone();

    String realmGet$picUrl();

    String realmGet$pkName();

    String realmGet$pwd();

    String realmGet$snsInfo();

    String realmGet$time();

    String realmGet$token();

    String realmGet$type();

    void realmSet$auto(boolean auto);

    void realmSet$id(String id);

    void realmSet$name(String name);

    void realmSet$phone(String phone);

    void realmSet$picUrl(String picUrl);

    void realmSet$pkName(String pkName);

    void realmSet$pwd(String pwd);

    void realmSet$snsInfo(String snsInfo);

    void realmSet$time(String time);

    void realmSet$token(String token);

    void realmSet$type(String type);
}
