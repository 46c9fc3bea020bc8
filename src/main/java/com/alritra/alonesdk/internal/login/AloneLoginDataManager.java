/*
 * Reads and changes stored login records (AloneLoginData) in the default Realm. Queries are
 * returned as RxJava Observables created with Observable.create, so their Realm work runs only
 * when subscribed, on the subscribing thread, as no scheduler is set here. Each operation opens
 * its own Realm instance and closes it when done. Records are turned into AloneLoginDataWrapper
 * objects through read before that Realm closes. getLoginData builds on getAll to produce a Gson
 * JSON string, and getLoginDataSync blocks on it.
 */
package com.alritra.alonesdk.internal.login;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.data.local.AloneLoginData;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class AloneLoginDataManager {

    /**
     * The reflected List<AloneLoginDataWrapper> type lets Gson serialize the list with its element
     * type.
     */
    private Type mType = new TypeToken<List<AloneLoginDataWrapper>>() {}.getType();
    private Gson mGson = new Gson();

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first call to get.
     */
    private static final class CREATOR {
        private static final AloneLoginDataManager INSTANCE = new AloneLoginDataManager();

    }

    private AloneLoginDataManager() {
    }

    public static AloneLoginDataManager get(){
        return CREATOR.INSTANCE;
    }

    /**
     * Runs a synchronous transaction that sets the password of the record whose id equals uid to
     * an empty string. If no record matches, it only logs a warning.
     */
    public void cleanPwd(final String uid){
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                AloneLoginData data = realm.where(AloneLoginData.class)
                        .equalTo("id", uid)
                        .findFirst();
                if (data != null){
                    data.load();
                    data.setPwd("");
                    realm.copyToRealmOrUpdate(data);
                    SDKLog.i("clean pwd for " + uid);
                }
                else {
                    SDKLog.w("clean pwd for " + uid + " failed because there has no login record in db about this uid");
                }
            }
        });
        realm.close();
    }

    /**
     * Works like cleanPwd but matches on the token. Only the first record with that token is
     * cleared.
     */
    public void cleanToken(final String token){
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                AloneLoginData data = realm.where(AloneLoginData.class)
                        .equalTo("token", token)
                        .findFirst();
                if (data != null){
                    data.load();
                    data.setToken("");
                    realm.copyToRealmOrUpdate(data);
                    SDKLog.i("clean token for " + data.getId());
                }
                else {
                    SDKLog.w("clean token ["+token+"] failed because there has no login record" +
                            " in db about this token");
                }
            }
        });
        realm.close();
    }

    /**
     * Runs the given transaction inside executeTransaction and catches its exception there, so the
     * outer transaction still commits any changes made before the throw. Returns true only when
     * the transaction threw nothing. An exception or an interrupt is logged, and the method
     * returns false.
     */
    public boolean execTransactionBlocking(final Realm.Transaction transaction){
        final Realm realm = Realm.getDefaultInstance();
        final AtomicReference<Exception> reference = new AtomicReference<>();
        final CountDownLatch countDown = new CountDownLatch(1);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    transaction.execute(realm);
                } catch (Exception e){
                    reference.set(e);
                } finally {
                    countDown.countDown();
                }
            }
        });
        try {
            // executeTransaction runs synchronously and the finally block always counts down, so
            // the latch is normally already at zero here.
            if (countDown.getCount() > 0){
                countDown.await();
            }
            Exception e = reference.get();
            if (e == null){
                return true;
            }
            SDKLog.e(e.getMessage(), e);
        } catch (InterruptedException e) {
            SDKLog.e(e.getMessage(), e);
        } finally {
            realm.close();
        }
        return false;
    }

    /**
     * Emits exactly one wrapper. It is filled from the record with this id, or it is
     * AloneLoginDataWrapper.EMPTY when no record exists or any exception occurs. Errors are never
     * passed to the subscriber.
     */
    public Observable<AloneLoginDataWrapper> findById(final String userId){
        return Observable.create(new Observable.OnSubscribe<AloneLoginDataWrapper>() {
            @Override
            public void call(Subscriber<? super AloneLoginDataWrapper> subscriber) {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    AloneLoginData data = realm.where(AloneLoginData.class)
                            .equalTo("id", userId)
                            .findFirst();
                    if (data != null) {
                        data.load();
                        AloneLoginDataWrapper wrapper = new AloneLoginDataWrapper();
                        wrapper.read(data);
                        subscriber.onNext(wrapper);
                    } else {
                        subscriber.onNext(AloneLoginDataWrapper.EMPTY);
                    }
                } catch (Exception e) {
                    SDKLog.e(e.getMessage(), e);
                    subscriber.onNext(AloneLoginDataWrapper.EMPTY);
                }
                finally {
                    if (realm != null){
                        realm.close();
                    }
                    // Completes in finally, so the subscriber also gets onCompleted after an
                    // exception has been turned into EMPTY.
                    subscriber.onCompleted();
                }
            }
        });
    }

    @NonNull
    public Observable<List<AloneLoginDataWrapper>> getAll(){
        return Observable.create(new Observable.OnSubscribe<List<AloneLoginDataWrapper>>() {
            @Override
            public void call(Subscriber<? super List<AloneLoginDataWrapper>> subscriber) {
                // Lists every record, newest "time" first. An empty table yields an empty list,
                // not EMPTY.
                Realm realm = Realm.getDefaultInstance();
                RealmResults<AloneLoginData> dataList =
                        realm.where(AloneLoginData.class).findAll().sort("time", Sort.DESCENDING);
                dataList.load();
                // Each wrapper is filled before realm.close on the line below the loop, while the
                // managed Realm objects can still be read.
                List<AloneLoginDataWrapper> data = new ArrayList<>();
                for (AloneLoginData d:dataList){
                    AloneLoginDataWrapper d1 = new AloneLoginDataWrapper();
                    d1.read(d);
                    data.add(d1);
                }
                realm.close();
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }

    @NonNull
    public Observable<AloneLoginDataWrapper> getLast(){
        return Observable.create(new Observable.OnSubscribe<AloneLoginDataWrapper>() {
            @Override
            public void call(Subscriber<? super AloneLoginDataWrapper> subscriber) {
                Realm realm = Realm.getDefaultInstance();
                RealmResults<AloneLoginData> dataList =
                        realm.where(AloneLoginData.class).findAll().sort("time", Sort.DESCENDING);
                dataList.load();
                // After the descending sort, index 0 is the record with the largest time.
                if (dataList.size() > 0){
                    AloneLoginData data = dataList.get(0);
                    AloneLoginDataWrapper d1 = new AloneLoginDataWrapper();
                    d1.read(data);
                    subscriber.onNext(d1);
                }
                else {
                    subscriber.onNext(AloneLoginDataWrapper.EMPTY);
                }
                realm.close();
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Serializes getAll's list to JSON. An empty list gives "", not "[]". With currentPkg set,
     * only records whose pkName equals the configured package name are kept. For example, with 3
     * stored records and 1 matching, the result is a JSON array of one element; with none
     * matching, it is "[]".
     */
    @NonNull
    public Observable<String> getLoginData(final boolean currentPkg){
        return getAll().map(new Func1<List<AloneLoginDataWrapper>, String>() {
            @Override
            public String call(List<AloneLoginDataWrapper> list) {
                if (list != null && list.size() > 0){
                    if (currentPkg){
                        List<AloneLoginDataWrapper> result = new ArrayList<AloneLoginDataWrapper>();
                        for(AloneLoginDataWrapper wrapper:list){
                            if (AloneConfigImpl.get().getPackageName().equals(wrapper.getPkName())){
                                result.add(wrapper);
                            }
                        }
                        return mGson.toJson(result, mType);
                    }else{
                        return mGson.toJson(list, mType);
                    }
                }
                return "";
            }
        });
    }

    /**
     * Blocks until the first emission. Since getAll has no scheduler, the Realm query runs on the
     * calling thread.
     */
    public String getLoginDataSync(boolean currentPkg){
        return getLoginData(currentPkg).toBlocking().first();
    }

    /**
     * Deletes every record whose phone equals mobile in one transaction. The Result code is 0 on
     * success and 1 when nothing matched.
     */
    public Observable<Result<Void>> removeLoginData(final String mobile){
        return Observable.create(new Observable.OnSubscribe<Result<Void>>() {
            @Override
            public void call(Subscriber<? super Result<Void>> subscriber) {
                Realm realm = Realm.getDefaultInstance();
                RealmResults<AloneLoginData> dataList = realm.where(AloneLoginData.class).equalTo("phone",mobile).findAll();
                dataList.load();
                Result<Void> recordResult;
                if (dataList.size() > 0){
                    realm.beginTransaction();
                    // The ids are copied first under keys 0..n-1, so the deletion loop walks a
                    // fixed list instead of the RealmResults whose records it deletes.
                    SparseArray<String> idList = new SparseArray<>(dataList.size());
                    for (int i = 0, l = dataList.size(); i < l; i++){
                        AloneLoginData data = dataList.get(i);
                        idList.put(i, data.getId());
                    }
                    // Keys were put as 0..n-1, so get(i) returns the i-th collected id.
                    for (int i = 0, l = idList.size(); i < l; i++){
                        String id = idList.get(i);
                        // Each record is looked up again by id. A null result is skipped, so an id
                        // matched by no record causes no failure.
                        AloneLoginData data = realm.where(AloneLoginData.class).equalTo("id", id).findFirst();
                        if (data != null){
                            data.load();
                            data.deleteFromRealm();
                        }
                    }
                    realm.commitTransaction();
                    recordResult = Result.fromVoid(0, "remove success");
                }else{
                    recordResult = Result.fromVoid(1, "data not exist with mobile : " + mobile);
                }
                realm.close();
                subscriber.onNext(recordResult);
                subscriber.onCompleted();
            }
        });
    }
}
