/*
 * Holds the server endpoint addresses the app calls, as read-only strings on the Api companion
 * object. Three roots are set directly: the API root, an image download address and an upload
 * address. Every other endpoint is built once, when the companion is first loaded, by appending a
 * fixed path to baseUrl in the init block. Callers read them as Api.loginUrl and the like. Only
 * code inside the companion can reassign them, and a later change to baseUrl would not update
 * strings that were already built.
 */
package com.dalvalio.golfcaddy

/**
 * All members live in the companion, so they are reached through the class name without an
 * instance.
 */
class Api {

    companion object {

        /**
         * Root that the init block prefixes to every endpoint below. Its declared value is written
         * again in init with the same text before any endpoint is built.
         */
        var baseUrl = "https://www.caddyapi.example:8083/vma/api"//进入manage api目录
            /**
             * private set keeps writes inside the companion, so other classes can read this
             * address but not change it. The same holds for every property below.
             */
            private set
        /**
         * Ends with a url= query parameter, so an image reference is appended directly to form the
         * download address.
         */
        var baseImgUrl = "https://www.caddyapi.example:8083/vma/download/img?url="
            private set
        /**
         * Sits beside baseUrl rather than under it, using the upload path instead of the api path,
         * so it is not derived from baseUrl.
         */
        var uploadImgUrl = "https://www.caddyapi.example:8083/vma/upload/appUploadFile"//进入upload manage api目录
            private set
        /**
         * Declared without an initializer. Kotlin accepts this only because the init block assigns
         * it, as it must for every such non-null property here.
         */
        var bindMobileCodeUrl: String//注册信息 绑定手机
            private set
        var bindingMobileCode2: String//注册信息 绑定手机
            private set
        var verifyCurrentSmsCodeUrl: String//忘记密码 验证
            private set
        var applyUrl: String
            private set
        var loginUrl: String
            private set
        var resetPasswordUrl: String//忘记密码 重置
            private set
        var eventListUrl: String
            private set
        var adBackgroundsUrl: String//获取背景组件列表
            private set
        var eventShortDetail: String//赛事简要信息
            private set
        var eventTeamListDetail: String//赛事组别组别列表信息
            private set
        var favoriteTeamUrl: String//是否关注了组
            private set
        var insertTotalScoreCardInfoUrl: String
            private set
        var insertTotalScoreCardInfoSecondUrl: String
            private set
        var myScoreCardUrl: String//我的积分卡
            private set
        var myScoreCardsUrl: String//我的所有积分卡
            private set
        var scorePageUrl: String//赛事所有积分列表
            private set
        var clientScorePageUrl: String//球员的所有积分列表
            private set
        var caddyMyFavoriteUrl: String//球童的所有关注列表
            private set
        var modifyAvatarUrl: String
            private set
        var detailUrl: String
            private set
        var modifyNameUrl: String
            private set
        var modifyDescriptionUrl: String//关于
            private set
        var modifyBirthdayUrl: String//生日
            private set
        var modifyBallAgeUrl: String//水平杆
            private set
        var modifyGenderUrl: String//性别
            private set
        var modifyPasswordUrl: String//更改密码
            private set
        var logoutUrl: String//登出
            private set
        var lastVersionUrl: String//找到最后版本
            private set
        var getScoreCardInfoSecondUrl: String//获得积分卡信息
            private set
        var getScoreCardInfoUrl: String//获得积分卡信息
            private set
        var addImageUrl: String//上传图片
            private set
        var imageListUrl: String//图片
            private set
        var giveUpGameUrl: String//放弃回合
            private set
        var giveUpGameSecondUrl: String//放弃回合
            private set
        var insertScoreCardInfoUrl: String//保存分数
            private set
        var insertScoreCardInfoSecondUrl: String//保存分数
            private set
        var addPlayerUrl: String//添加球员
            private set
        var playerDetailUrl: String//球员信息
            private set
        var playerListUrl: String//球员信息
            private set
        var updatePlayerSexUrl: String//更新球员性别
            private set
        var updatePlayerVipUrl: String//更新球员VIP
            private set
        var updatePlayerUrl: String
            private set
        var caddyClientsUrl: String//球童所有球员(总名单)
            private set
        var addClientUrl: String//添加到我的名单
            private set
        var delCliUrl: String//删除我的名单
            private set
        var modCliUrl: String//修改我的名单
            private set
        var addCliUrl: String//成为我的名单
            private set
        var scoreCardInfoUrl: String//获得计分卡信息
            private set
        var eventCurrentUrl: String//全部Event信息
            private set
        var eventMyCurrentUrl: String//可加入的Event信息
            private set
        var precode: String//验证码
            private set


        /**
         * Runs after the property initializers above, in declaration order, when the companion is
         * first used. Each endpoint is computed once from the baseUrl value at that moment.
         */
        init {
            baseUrl = "https://www.caddyapi.example:8083/vma/api"//进入manage api目录
            baseImgUrl = "https://www.caddyapi.example:8083/vma/download/img?url="
            uploadImgUrl = "https://www.caddyapi.example:8083/vma/upload/appUploadFile"//进入upload manage api目录

            // Example: bindMobileCodeUrl becomes baseUrl followed by /caddy/bindingMobileCode.
            // Plain concatenation adds no separator, so each path starts with its own slash.
            bindMobileCodeUrl = baseUrl + "/caddy/bindingMobileCode"
            bindingMobileCode2 = baseUrl + "/caddy/bindingMobileCode2"
            verifyCurrentSmsCodeUrl = baseUrl + "/caddy/verifyCurrentSmsCode"
            applyUrl = baseUrl + "/caddy/apply"
            loginUrl = baseUrl + "/caddy/login"
            resetPasswordUrl = baseUrl + "/caddy/resetPassword"
            eventListUrl = baseUrl + "/event/list"
            adBackgroundsUrl = baseUrl + "/ad/backgrounds"
            eventShortDetail = baseUrl + "/event/shortDetail"
            eventTeamListDetail = baseUrl + "/event/teamList"
            favoriteTeamUrl = baseUrl + "/favorite/favoriteTeam"
            // Each Second URL matches its plain twin except that the scoreCardSecond segment
            // replaces scoreCard, as with giveUpGameSecondUrl versus giveUpGameUrl.
            getScoreCardInfoUrl = baseUrl + "/scoreCard/getScoreCardInfo"
            getScoreCardInfoSecondUrl = baseUrl + "/scoreCardSecond/getScoreCardInfo"
            insertScoreCardInfoUrl = baseUrl + "/scoreCard/insertScoreCardInfo"
            insertScoreCardInfoSecondUrl = baseUrl + "/scoreCardSecond/insertScoreCardInfo"
            insertTotalScoreCardInfoUrl = baseUrl + "/scoreCard/insertTotalScoreCardInfo"
            insertTotalScoreCardInfoSecondUrl = baseUrl + "/scoreCardSecond/insertTotalScoreCardInfo"
            myScoreCardUrl = baseUrl + "/scoreCard/myScoreCard"
            myScoreCardsUrl = baseUrl + "/scoreCard/myScoreCards"
            scorePageUrl = baseUrl + "/score/scorePage"
            clientScorePageUrl = baseUrl + "/score/clientScorePage"
            caddyMyFavoriteUrl = baseUrl + "/favorite/caddyMyFavorite"
            modifyAvatarUrl = baseUrl + "/caddy/modifyAvatar"
            detailUrl = baseUrl + "/caddy/detail"
            modifyNameUrl = baseUrl + "/caddy/modifyName"
            modifyDescriptionUrl = baseUrl + "/caddy/modifyDescription"
            modifyBirthdayUrl = baseUrl + "/caddy/modifyBirthday"
            modifyBallAgeUrl = baseUrl + "/caddy/modifyBallAge"
            modifyGenderUrl = baseUrl + "/caddy/modifyGender"
            modifyPasswordUrl = baseUrl + "/caddy/modifyPassword"
            logoutUrl = baseUrl + "/caddy/logout"
            lastVersionUrl = baseUrl + "/appVersion/lastVersion"
            addImageUrl = baseUrl + "/scoreCard/addImage"
            imageListUrl = baseUrl + "/scoreCard/imageList"
            giveUpGameUrl = baseUrl + "/scoreCard/giveUpGame"
            giveUpGameSecondUrl = baseUrl + "/scoreCardSecond/giveUpGame"
            // The player-named properties map to client endpoints; for example, updatePlayerSexUrl
            // points to /client/modifyGender.
            addPlayerUrl = baseUrl + "/client/add"
            playerListUrl = baseUrl + "/client/list"
            playerDetailUrl = baseUrl + "/client/detail"
            updatePlayerSexUrl = baseUrl + "/client/modifyGender"
            updatePlayerVipUrl = baseUrl + "/client/modifyVip"
            updatePlayerUrl = baseUrl + "/client/modifyData"
            caddyClientsUrl = baseUrl + "/client/caddyClients"
            eventCurrentUrl = baseUrl + "/event/current"
            eventMyCurrentUrl = baseUrl + "/event/myCurrent"
            // scoreCardInfoUrl sits under event, not scoreCard, so it is a different endpoint from
            // getScoreCardInfoUrl.
            scoreCardInfoUrl = baseUrl + "/event/scoreCardInfo"
            // The client roster edits below go through the caddy path rather than the client path.
            addClientUrl = baseUrl + "/caddy/addClient"
            addCliUrl = baseUrl + "/caddy/addCli"
            modCliUrl = baseUrl + "/caddy/modCli"
            delCliUrl = baseUrl + "/caddy/delCli"
            // precode also hangs off baseUrl, under the vgo segment.
            precode = baseUrl + "/vgo/precode"

        }
    }

}
