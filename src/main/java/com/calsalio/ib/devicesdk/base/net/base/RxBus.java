/*
 * Runs an in-process event bus on RxJava PublishSubjects, held as one shared instance. Subjects
 * sit in three tables that post(eventName, content) visits in order: subjectMapper (name to a list
 * of subjects), subjects (class name to event to a single subject) and maps (class name to event
 * to a list of subjects). The register variants that take an action subscribe it with observeOn
 * the Android main thread, so handlers run there, and errors are only printed. PublishSubjects do
 * not replay, so an event reaches only the subjects registered before it is posted. The
 * context-keyed register also records subscriptions and subjects per context, so that clear(Class)
 * can unsubscribe them and drop them from subjectMapper.
 */
package com.calsalio.ib.devicesdk.base.net.base;

import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxBus {
    private static RxBus  instance;
    private ConcurrentHashMap<Object, List<Subject>> subjectMapper = new ConcurrentHashMap<>();
    /**
     * Keyed by context, then event name, holding the most recent subject registered for that pair.
     * clear reads it to find which subjects to remove from subjectMapper.
     */
    private ConcurrentHashMap<Object, ConcurrentHashMap<Object,Observable<?>>> subcriber = new ConcurrentHashMap<>();
    /**
     * Subscriptions created by the context-keyed register, grouped by context so that clear can
     * unsubscribe them together.
     */
    private ConcurrentHashMap<Object, List<Subscription>> subscriptionMapper = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Object,ConcurrentHashMap<Object,List<Subject>>> maps =  new ConcurrentHashMap<>();
    private ConcurrentHashMap<Object,ConcurrentHashMap<Object,Subject>> subjects = new ConcurrentHashMap<>();

    private RxBus() {
    }

    /**
     * Locks on every call, unlike getInstance, which locks only when the instance is still
     * missing.
     */
    public synchronized static RxBus $1(){
        if (instance == null){
            instance= new RxBus();
        }
        return instance;
    }

    public static RxBus $(){
        return getInstance();
    }

    public static RxBus getInstance(){
        if (instance == null ) {
            synchronized (RxBus.class){
                 if (instance == null){
                     instance = new RxBus();
                 }
            }
        }
        return instance;
    }


    public static boolean  isEmpty(Collection<Subject> subjects){
        return subjects == null || subjects.isEmpty() ;
    }


    /**
     * Delivers items to action on the main thread. The returned Subscription is dropped, so the
     * caller cannot unsubscribe this action through RxBus.
     */
    public RxBus   OnEvent(Observable<?> observable , Action1<Object> action) {
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        return $();
    }

    /**
     * putIfAbsent followed by a second get makes racing callers share one list instead of
     * overwriting each other. Each call adds a new subject, which the caller still has to
     * subscribe to.
     */
    public <T> Observable<T> register(Object eventName) {
        List<Subject>  subs = subjectMapper.get(eventName);
        if (subs == null){
            subjectMapper.putIfAbsent(eventName, new CopyOnWriteArrayList<Subject>());
            subs = subjectMapper.get(eventName);
        }
        Subject<T, T> subject = PublishSubject.create();
        subs.add(subject);
        return  subject ;
    }

    public <T> Observable<T> register(Object eventName, Action1<T> action) {
        List<Subject>  subs = subjectMapper.get(eventName);
        if (subs == null){
            subjectMapper.putIfAbsent(eventName, new CopyOnWriteArrayList<Subject>());
            subs = subjectMapper.get(eventName);
        }
        Subject<T, T> subject = PublishSubject.create();
        subs.add(subject);
        Logc.d("uuok.register"+eventName+"  size:"+subs.size());
        subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        return  subject ;
    }

    /**
     * Appends a new subject on every call, so registering the same class and event twice delivers
     * each post twice. Only postEvent1 feeds this table, and clearEvent empties it.
     */
    public <T> Observable<T> register1(Class clazz,Object eventName, Action1<T> action) {

        ConcurrentHashMap<Object,List<Subject>> classSubjects = maps.get(clazz.getName());
        if (classSubjects == null ){
            classSubjects = new ConcurrentHashMap<Object,List<Subject>>();
            maps.put(clazz.getName(),classSubjects);
        }
        List<Subject>  subs = classSubjects.get(eventName);
        if (subs == null){
            subs = new ArrayList<>();
            classSubjects.put(eventName,subs);
        }
        Subject<T, T> subject = PublishSubject.create();

        subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        subs.add(subject);
        return  subject ;
    }

    /**
     * Keeps one subject per class name and event. If that pair already exists, the new action is
     * never subscribed and the existing subject is returned, so a second action for the same pair
     * receives nothing.
     */
    public <T> Observable<T> register(Class clazz,Object eventName, Action1<T> action) {



        ConcurrentHashMap<Object,Subject> classSubjects = subjects.get(clazz.getName());
        if (classSubjects == null ){
            classSubjects = new ConcurrentHashMap<Object,Subject>();
            subjects.put(clazz.getName(),classSubjects);
        }
        Subject subject = classSubjects.get(eventName);
        if (subject == null){
            subject = PublishSubject.create();
            subject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(action, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
            classSubjects.put(eventName,subject);
        }

        return  subject ;
    }

    /**
     * Checks every class table for a subject under eventName, so one post reaches all classes that
     * registered that name.
     */
    private void postEvent(Object eventName ,Object content){
        if (subjects.isEmpty()){
            return ;
        }
        Collection<ConcurrentHashMap<Object,Subject>> classTables = subjects.values();
        for (ConcurrentHashMap<Object,Subject> map : classTables){
            Subject sub = map.get(eventName);
            if (sub!= null){
                sub.onNext(content);
            }
        }
    }

    private void postEvent1(Object eventName , Object content){
        if (maps.isEmpty()){
            return ;
        }
        Collection<ConcurrentHashMap<Object,List<Subject>>> classTables = maps.values();
        for (ConcurrentHashMap<Object,List<Subject>> map : classTables){
            List<Subject> subs = map.get(eventName);
            if (!isEmpty(subs)){
                // The indexed loop over a plain ArrayList relies on no one registering on this
                // list while a post is running.
                for (int i = 0 ; i < subs.size(); i++){
                    Subject sub = subs.get(i);
                    if (sub != null){
                        sub.onNext(content);
                    }
                }
            }

        }
    }

    public void clearEvent(){
        if (maps == null || maps.isEmpty()){
            return ;
        }
        Collection<ConcurrentHashMap<Object,List<Subject>>> classTables = maps.values();
        for (ConcurrentHashMap<Object,List<Subject>> map : classTables){
            if (map != null){
                map.clear();
            }
        }
        maps.clear();

    }

    /**
     * Adds the subject to subjectMapper like register(eventName, action) does. The context
     * argument is used as the map key itself, not its name, and the matching clear(Class) undoes
     * both records.
     */
    public <T> Observable<T> register(Object eventName, Action1<T> action, Class context) {
         Logc.d("uuu %% "+this.getClass().toString());
        List<Subject>  subs = subjectMapper.get(eventName);
        if (subs == null){
            subjectMapper.putIfAbsent(eventName, new CopyOnWriteArrayList<Subject>());
            subs = subjectMapper.get(eventName);
        }
        Subject<T, T> subject = PublishSubject.create();
        subs.add(subject);
        Subscription subscription =  subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        List<Subscription> subscriptions = subscriptionMapper.get(context);
        if (subscriptions == null ){
            subscriptions = new ArrayList<>();
        }
        subscriptions.add(subscription);
        // The put is needed only when a new list was made above; for an existing list it stores
        // the same object again.
        subscriptionMapper.put(context, subscriptions);
        ConcurrentHashMap<Object,Observable<?>> contextSubjects = subcriber.get(context) ;
        if (contextSubjects == null){
            contextSubjects = new ConcurrentHashMap<>();
        }
        // A second registration of the same event under the same context replaces the stored
        // subject. clear then removes only the later one from subjectMapper.
        contextSubjects.put(eventName,subject);
        subcriber.put(context,contextSubjects);
        return  subject ;
    }

    /**
     * Unsubscribing first stops the handlers before their subjects are taken out of subjectMapper.
     */
    public  void clear(Class context){
        unsubscribe(context);
        ConcurrentHashMap<Object,Observable<?>> contextSubjects = subcriber.get(context) ;
        if (contextSubjects != null){
            for (Object object: contextSubjects.keySet()){
                if (object != null){
                    Observable<?> observable = contextSubjects.get(object);
                    if (observable != null){
                        unregister(object,observable);
                    }
                }
            }
        }
    }




    /**
     * remove both fetches and detaches the list, so a second call for the same context does
     * nothing.
     */
    private void unsubscribe(Class context) {
        List<Subscription> subscriptions = subscriptionMapper.remove(context) ;
        if (subscriptions != null && ! subscriptions.isEmpty()){
            Iterator<Subscription> iterator = subscriptions.iterator();
            while (iterator.hasNext()){
                iterator.next().unsubscribe();
                iterator.remove();
            }
        }

    }

    public void unregister(Class context){
        clear(context);
    }

    /**
     * Drops the whole list for the name, including subjects from other callers. Their
     * subscriptions stay active, but post no longer reaches them through this table.
     */
    public void unregister(Object eventName){
        List<Subject>  subs = subjectMapper.get(eventName);
        if (subs != null ){
             subjectMapper.remove(eventName);
        }
    }

    /**
     * Removing the list once it is empty lets the next register start a fresh
     * CopyOnWriteArrayList.
     */
    public RxBus unregister(Object eventName, Observable<?> observable) {
        List<Subject> subs = subjectMapper.get(eventName);
        if (subs != null) {
            subs.remove(observable);
            if (isEmpty(subs)) {
                subjectMapper.remove(eventName);
            }
        }
        return  $();
    }

    /**
     * Uses the fully qualified class name as the event name, so posting a String goes to
     * "java.lang.String". Null content throws NullPointerException.
     */
    public void post(Object content) {
        post(content.getClass().getName(), content);
    }

    /**
     * Delivers to subjectMapper first, then the single-subject class table, then the class list
     * table.
     */
    public void post(Object eventName, Object content) {

        Logc.d("posteventName: "+eventName);
        List<Subject> subs = subjectMapper.get(eventName);
        if (!isEmpty(subs)){
            for (int i = 0 ; i< subs.size();i++){
                    Subject sub = subs.get(i);
                    if ( sub != null) {
                        sub.onNext(content);
                        Logc.d("eventName: "+eventName+" subject:"+sub.hasObservers());
                    }
            }
        }
        postEvent(eventName,content);
        postEvent1(eventName,content);
    }

}
